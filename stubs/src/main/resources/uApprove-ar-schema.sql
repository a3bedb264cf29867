-- Table of the uApprove stand-in's attribute release consents.
CREATE TABLE AttributeReleaseConsent (
    userId         VARCHAR(255) NOT NULL,
    relyingPartyId VARCHAR(255) NOT NULL,
    attributeId    VARCHAR(255) NOT NULL,
    valuesHash     VARCHAR(64)  NOT NULL,
    PRIMARY KEY (userId, relyingPartyId, attributeId)
);
