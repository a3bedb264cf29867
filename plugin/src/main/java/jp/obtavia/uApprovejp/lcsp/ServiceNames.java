package jp.obtavia.uApprovejp.lcsp;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * A service's names by language code, as the JSON object {"en":"Library","ja":"..."}.
 */
public class ServiceNames {

    /** Language code of the name used when the locale's language has none. */
    private static final String DEFAULT_LANGUAGE = "en";

    /** Service names by language code. */
    private final Map<String, String> names = new HashMap<String, String>();

    /**
     * @param serialized
     *            JSON object mapping language codes to service names
     * @return the service names
     */
    public static ServiceNames createInstance(JSONObject serialized) {
        ServiceNames serviceNames = new ServiceNames();
        for (Object entry : serialized.entrySet()) {
            Map.Entry<?, ?> name = (Map.Entry<?, ?>) entry;
            serviceNames.names.put(String.valueOf(name.getKey()), String.valueOf(name.getValue()));
        }
        return serviceNames;
    }

    /**
     * @param locale
     *            the user's locale
     * @return the name in the locale's language, else the English one, else any one present
     *         (null when there is none)
     */
    public String getLocalizedServiceName(Locale locale) {
        String name = names.get(locale.getLanguage());
        if (name == null) {
            name = names.get(DEFAULT_LANGUAGE);
        }
        if (name == null && !names.isEmpty()) {
            name = names.values().iterator().next();
        }
        return name;
    }

}
