package com.ixrotia.did.common.did.vo;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixrotia.did.common.Constants;
import com.ixrotia.did.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Document.
 */
public class Document implements Constants {

    /**
     * This is a single string, unlike the credential and presentation arrays. The constructor
     * always sets it to DID_DOCUMENT_JSON_LD.
     */
    @SerializedName("@context")
    public String context;
    public String id;
    public String created;
    public String updated;

    public List<Authentication> authentications;
    public List<VerificationMethods> verificationMethods;
    public List<AssertionMethod> assertionMethods;

    public List<PublicKey> publicKeys;

    public List<Service> services;

    /**
     * Instantiates a new Document.
     *
     * @param builder the builder
     */
    public Document(Builder builder) {

        // id, created, updated and the five lists are taken from the builder; the lists are shared.
        this.id = Builder.getId(builder);
        this.created = Builder.getCreated(builder);
        this.updated = Builder.getUpdated(builder);

        this.authentications = builder.authentications;
        this.verificationMethods = builder.verificationMethods;
        this.assertionMethods = builder.assertionMethods;
        this.publicKeys = Builder.getPublicKeys(builder);
        this.services = builder.services;
        // The default key is added to the builder's own list, which this document shares, so a
        // second build from the same builder sees one key and adds none. A null list throws
        // NullPointerException here.
        if(publicKeys.size() == 0)   // adds a default public key when none is given
            publicKeys.add(new PublicKey.Builder().build());

        // The context is fixed here for built documents. Documents parsed by Gson keep whatever
        // "@context" the JSON had.
        this.context = DID_DOCUMENT_JSON_LD;
    }

    /**
     * Gets assertion method.
     *
     * @return the assertion method
     */
    public List<AssertionMethod> getAssertionMethod() {
        return assertionMethods;
    }

    /**
     * Gets authentications.
     *
     * @return the authentications
     */
    public List<Authentication> getAuthentications() {
        return authentications;
    }

    /**
     * Gets created.
     *
     * @return the created
     */
    public String getCreated() {
        return created;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Gets public keys.
     *
     * @return the public keys
     */
    public List<PublicKey> getPublicKeys() {
        return publicKeys;
    }

    /**
     * Gets services.
     *
     * @return the services
     */
    public List<Service> getServices() {
        return services;
    }

    /**
     * Gets updated.
     *
     * @return the updated
     */
    public String getUpdated() {
        return updated;
    }

    public List<VerificationMethods> getVerificationMethods() {
        return verificationMethods;
    }

    /**
     * Sets assertion method.
     *
     * @param assertionmethod the assertionmethod
     */
    public void setAssertionMethod(AssertionMethod assertionmethod) {
        // Despite its name, this appends and never replaces. It creates the list on first use.
        if(assertionMethods ==null) assertionMethods = new ArrayList<>();
        this.assertionMethods.add(assertionmethod);

    }

    /**
     * Sets assertion methods.
     *
     * @param assertionmethod the assertionmethod
     */
    public void setAssertionMethods(AssertionMethod assertionmethod) {
        // Unlike setAssertionMethod, this does not create the list. The list must already exist
        // before this call.
        Util.checkArgument(assertionMethods, "verificationMethods list null");
        this.assertionMethods.add(assertionmethod);
    }

    /**
     * Sets authentication.
     *
     * @param authentication the authentication
     */
    public void setAuthentication(Authentication authentication){
        // This appends to an existing list, so the builder or setAuthentications must have supplied
        // one first, or Gson must have parsed one.
        Util.checkArgument(authentications, "authentication list null");
        this.authentications.add(authentication);
    }

    /**
     * Sets authentications.
     *
     * @param authentications the authentications
     */
    public void setAuthentications(List<Authentication> authentications) {
        this.authentications = authentications;
    }

    /**
     * Sets created.
     *
     * @param created the created
     */
    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets public key.
     *
     * @param publicKey the public key
     */
    public void setPublicKey(PublicKey publicKey) {
        // This appends rather than replaces. A document made by the builder always has at least
        // one key here.
        Util.checkArgument(publicKeys, "publicKey list null");
        this.publicKeys.add(publicKey);
    }

    /**
     * Sets public keys.
     *
     * @param publicKeys the public keys
     */
    public void setPublicKeys(List<PublicKey> publicKeys) {
        this.publicKeys = publicKeys;
    }

    /**
     * Sets service.
     *
     * @param service the service
     */
    public void setService(Service service){
        // This appends to an existing list. A document made by the builder has the builder's
        // services list; a parsed one has a list only if the JSON had one.
        Util.checkArgument(services, "Service list null");
        this.services.add(service);
    }

    /**
     * Sets services.
     *
     * @param services the services
     */
    public void setServices(List<Service> services) {
        this.services = services;
    }

    /**
     * Sets updated.
     *
     * @param updated the updated
     */
    public void setUpdated(String updated) {
        this.updated = updated;
    }

    /**
     * Sets verification methods.
     *
     * @param verificationMethods the verification methods
     */
    public void setVerificationMethods(VerificationMethods verificationMethods) {
        // This overload appends one item and creates the list if needed, while the List overload
        // below replaces the whole list. A bare null argument will not compile, because it matches
        // both.
        if (this.verificationMethods == null) {
            this.verificationMethods = new ArrayList<>();
        }
        this.verificationMethods.add(verificationMethods);
    }

    /**
     * Sets verification methods.
     *
     * @param verificationMethods the verification methods
     */
    public void setVerificationMethods(List<VerificationMethods> verificationMethods) {
        this.verificationMethods = verificationMethods;
    }

    /**
     * Outputs this object as JSON.
     *
     * @return the json string
     */
    public String toJson() {
        // HTML escaping is disabled, and lists still null are left out of the JSON.
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }

    /**
     * To string.
     *
     * @return the string
     */
    public String toString() {
        return "Document{"
                + "id=" + id
                + ", created=" + created
                + ", updated=" + updated
                + ", created=" + created
                + ", authentication=" + authentications
                + ", verificationmethods=" + verificationMethods
                + ", assertionmethods=" + assertionMethods
                + ", publicKey=" + publicKeys
                + ", service=" + services
                + '}';
    }

    /**
     * The type Builder.
     */
    public static final class Builder {
        public String id = "";
        public String created = "";
        public String updated = "";

        /**
         * These lists start empty and mutable, and the Document constructor takes each of them.
         */
        public List<Authentication> authentications = new ArrayList<>();
        public List<VerificationMethods> verificationMethods = new ArrayList<>();
        public List<AssertionMethod> assertionMethods = new ArrayList<>();
        public List<PublicKey> publicKeys = new ArrayList<>();
        public List<Service> services = new ArrayList<>();

        public static String getId(Builder builder) {
            return builder.id;
        }

        public static String getCreated(Builder builder) {
            return builder.created;
        }

        public static String getUpdated(Builder builder) {
            return builder.updated;
        }

        /**
         * This returns a raw List, so the constructor's assignment to List<PublicKey> is
         * unchecked.
         */
        public static List getPublicKeys(Builder builder) {
            return builder.publicKeys;
        }

        /**
         * Assertionmethods builder.
         *
         * @param assertionMethods the assertion methods
         *
         * @return the builder
         */
        public Builder assertionmethods(List<AssertionMethod> assertionMethods) {
            this.assertionMethods = assertionMethods;
            return this;
        }

        /**
         * Authentications builder.
         *
         * @param authentications the authentications
         *
         * @return the builder
         */
        public Builder authentications(List<Authentication> authentications) {
            this.authentications = authentications;
            return this;
        }

        /**
         * Build document.
         *
         * @return the document
         */
        public Document build() {
            return new Document(this);

        }

        /**
         * Created builder.
         *
         * @param created the created
         *
         * @return the builder
         */
        public Builder created(String created) {
            this.created = created;
            return this;
        }

        /**
         * Id builder.
         *
         * @param id the id
         *
         * @return the builder
         */
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        /**
         * Public keys builder.
         *
         * @param publicKeys the public keys
         *
         * @return the builder
         */
        public Builder publicKeys(List<PublicKey> publicKeys) {
            // The list passed in is kept by reference and gets a default key appended at build
            // time when it is empty. It must be non-null and mutable.
            this.publicKeys = publicKeys;
            return this;
        }

        /**
         * Services builder.
         *
         * @param services the services
         *
         * @return the builder
         */
        public Builder services(List<Service> services) {
            this.services = services;
            return this;
        }

        /**
         * Updated builder.
         *
         * @param updated the updated
         *
         * @return the builder
         */
        public Builder updated(String updated) {
            this.updated = updated;
            return this;
        }

        /**
         * Verification methods builder.
         *
         * @param verificationMethods the verification methods
         *
         * @return the builder
         */
        public Builder verificationmethods(List<VerificationMethods> verificationMethods) {
            this.verificationMethods = verificationMethods;
            return this;
        }

    }
}
