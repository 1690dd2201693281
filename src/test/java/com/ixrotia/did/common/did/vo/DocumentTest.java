package com.ixrotia.did.common.did.vo;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** A DID document made by its builder. */
public class DocumentTest {

    @Test
    public void buildKeepsTheListsGivenToTheBuilder() {
        List<Authentication> authentications = new ArrayList<>();
        List<VerificationMethods> verificationMethods = new ArrayList<>();
        List<AssertionMethod> assertionMethods = new ArrayList<>();
        List<Service> services = new ArrayList<>();
        Document document = new Document.Builder().id("did:ixrotia:holder-1").authentications(authentications)
                .verificationmethods(verificationMethods).assertionmethods(assertionMethods).services(services).build();
        assertSame(authentications, document.getAuthentications());
        assertSame(verificationMethods, document.getVerificationMethods());
        assertSame(assertionMethods, document.getAssertionMethod());
        assertSame(services, document.getServices());
    }
}
