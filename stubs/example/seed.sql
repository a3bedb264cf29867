-- Example consents: alice consented to sp1 and to release her mail there, bob gave general
-- consent, carol consents one time at each access to sp1, dave has none.
INSERT INTO ServiceAccessData (userId, relyingPartyId, checkAlways, serviceNames, consentDate)
    VALUES ('alice', 'https://sp1.example.org/shibboleth', FALSE, '{"en":"Library","ja":"\u56f3\u66f8\u9928"}', TIMESTAMP '2026-01-05 09:00:00');
INSERT INTO ServiceAccessData (userId, relyingPartyId, checkAlways, serviceNames, consentDate)
    VALUES ('bob', '*', FALSE, NULL, TIMESTAMP '2026-01-05 09:00:00');
INSERT INTO ServiceAccessData (userId, relyingPartyId, checkAlways, serviceNames, consentDate)
    VALUES ('carol', 'https://sp1.example.org/shibboleth', TRUE, NULL, TIMESTAMP '2026-01-05 09:00:00');
-- valuesHash: hex SHA-256 of the values, each followed by ';' (AttributeReleaseHelper.hashValues).
INSERT INTO AttributeReleaseConsent (userId, relyingPartyId, attributeId, valuesHash)
    VALUES ('alice', 'https://sp1.example.org/shibboleth', 'mail', '361e2bc6c67ed6b153539828ab4c7daefedda445436f1e3c98d6d8973c21e75d');
