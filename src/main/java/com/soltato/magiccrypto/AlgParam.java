/*
 * Holds optional parameters for an algorithm call: a nonce, additional data, a data length, and a
 * tag length that defaults to 16.
 */
package com.soltato.magiccrypto;

public class AlgParam {
    private byte[] _nonce = null;
    private byte[] _adata = null;
    private int _datalen = 0;
    private int _tagLen = 16;

    public byte[] getAData() {
        return _adata;
    }

    public int getDataLen() {
        return _datalen;
    }
    
    public byte[] getNonce() {
        return _nonce;
    }
    
    /**
     * @return int . default tagLen is 16
     */
    public int getTagLen(){
        return _tagLen;
    }
    
    public void setAData(byte[] adata) {
        // Arrays are stored and returned by reference without copying, so later changes to the
        // caller's array show through the getters.
        _adata = adata;
    }

    public void setDataLen(int datalen) {
        _datalen = datalen;
    }
    
    public void setNonce(byte[] nonce) {
        _nonce = nonce;
    }
    /**
     * This changes the tag length. default tagLen is 16
     */
    public void setTagLen(int tagLen){
        _tagLen = tagLen;
    }
    
}
