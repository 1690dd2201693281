package app.defence.verify.signature;

import java.util.ArrayList;
import java.util.List;

/**
 * What an APK's META-INF says about its signing: the signer certificate's hash, the signature
 * blocks and the entry digests of the signature files.
 */
public class SignatureInfo {
    /**
     * Left empty, not null, when the APK gives no signer certificate.
     */
    public String certHash = "";
    public List<String> signatureValues = new ArrayList<String>();
    public List<String> digestValues = new ArrayList<String>();
}
