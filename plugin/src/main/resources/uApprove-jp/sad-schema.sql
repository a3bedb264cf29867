-- Consent records (service access data) per user and relying party; relyingPartyId '*' holds
-- general consent.
CREATE TABLE ServiceAccessData (
    userId                 VARCHAR(255)  NOT NULL,
    relyingPartyId         VARCHAR(255)  NOT NULL,
    checkAlways            BOOLEAN       NOT NULL,
    serviceNames           VARCHAR(4000) NULL,
    consentDate            TIMESTAMP     NULL,
    backChannelLastAccess  TIMESTAMP     NULL,
    backChannelAccessCount INTEGER       DEFAULT 0 NOT NULL,
    PRIMARY KEY (userId, relyingPartyId)
);
