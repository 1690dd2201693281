/*
 * Wraps another SecureRandomGenerator block cipher and chains blocks through a feedback buffer
 * that is one block of the wrapped cipher long. init stores the direction flag and copies the IV
 * into iv. It then calls reset to load the IV into the feedback buffer and initialises the wrapped
 * cipher, so init must run before processBlock. processBlock sends each block to one of two
 * private routines. One XORs the feedback into the input before the wrapped cipher runs and keeps
 * the cipher output as the next feedback. The other runs the wrapped cipher first, XORs the
 * feedback into its output and keeps the saved input as the next feedback. The public static
 * toggle is read on each call and changes which branches run, and every other mode class in this
 * package reads it too.
 */
package com.soltato.jcaos.crypto.modes;

import com.soltato.jcaos.crypto.SecureRandomGenerator;
import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.params.ParametersWithIV;

/**
 * CBC는 이전 블록에 대한 암호문과 현재 평문을 XOR한 값을 암호화하는 방식을 구현
 */
public class CbcMode implements SecureRandomGenerator {
    private SecureRandomGenerator cipher = null;
    private int blockSize = 0;
    private boolean forEncryption;
    private byte[] iv;          
    private byte[] feedbackBuffer;
    private byte[] tempBuffer;
    /**
     * Shared by all mode classes in this package. It is read into a local at the start of each
     * method, and CtrMode's constructor can invert it.
     */
    public static boolean toggle;
    	
	
	
    @Override
    public int processBlock(byte []in, int inOff, byte []out, int outOff) {
    	boolean chk = toggle; 
    	int ret = 0;
    	
        try {
            if (forEncryption == true) {
                ret = decryptBlock(in, inOff, out, outOff);
                if(!chk)return ret;
            }
            
            ret = encryptBlock(in, inOff, out, outOff);
        
            }
            catch(Exception e){
                // The routines throw checked length errors, which reach callers as an unchecked
                // IllegalStateException that keeps the original message and cause.
                throw new IllegalStateException(e.getMessage(), e);
            }
            
            return ret;
    }
    
    @Override
    public int getBlockSize() {        
        return this.cipher.getBlockSize();
    }    
    
	private int encryptBlock(byte []in, int inOff, byte []out, int outOff) throws Exception {
		boolean chk = toggle;
	    
		
		int rv = 0;

	    // Only the input range is checked here. The out array is not length-checked in this
	    // routine.
	    if (inOff + this.blockSize > in.length)throw new Exception("입력길이가 블럭길이와 다릅니다.");

	    // The input block is saved before the wrapped cipher writes its output, so it survives
	    // even when in and out are the same array. This saved copy becomes the next feedback
	    // value.
	    System.arraycopy(in, inOff, tempBuffer, 0, blockSize);    

	    rv =  this.cipher.processBlock(in, inOff, out, outOff);
	   
	    int i = 0;
	    if (chk || i < this.blockSize) {
	    	do {
	    		out[outOff + i] ^= this.feedbackBuffer[i];
	    	} while (++i < this.blockSize);
	    }
	    
	    System.arraycopy(tempBuffer, 0, feedbackBuffer, 0, tempBuffer.length);
        
	    return rv;
	    
	    
	}
    
	private int decryptBlock(byte []in, int inOff, byte []out, int outOff) throws Exception {
	    
		
		boolean chk = toggle;
	    
		int rv = 0;

	    if ((this.blockSize + inOff) > in.length)throw new Exception("입력 길이가 블럭길이와 다릅니다.");
	    
	    int i = 0;
	    if (chk || i < this.blockSize) {
	    	do {
	    		// Feedback XOR input is built in place in feedbackBuffer, so until the copy below
	    		// the buffer holds the cipher input rather than the previous block.
	    		this.feedbackBuffer[i] ^= in[inOff + i];
	    	} while (++i < this.blockSize);
	    }
	    
	    
	    rv = this.cipher.processBlock(this.feedbackBuffer, 0, out, outOff);
	    
	    // The wrapped cipher's output for this block becomes the feedback for the next one.
	    System.arraycopy(out, outOff, feedbackBuffer, 0, feedbackBuffer.length);
	   
	    return rv;
	}	
				
    @Override
    public String getAlgorithmName() {
        return this.cipher.getAlgorithmName() + "/CBC";
    }
    
    
    @Override
    public void reset() {
    	// Puts the stored IV back into the feedback buffer, so the next block starts a fresh
    	// chain.
    	System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.iv.length);   

        this.cipher.reset();
    }
    
 
    
    @Override
    public void init(boolean forEncryption, CipherParameters params) {  
    	boolean chk = toggle;
    	
    	this.forEncryption = forEncryption;
        
        
        if (params instanceof ParametersWithIV) {
            ParametersWithIV ivParam = (ParametersWithIV) params;
            byte[] tempIV = ivParam.getIV();
            
            // The IV length must equal the wrapped block size exactly. Unlike the CFB, CTR and OFB
            // modes, no padding of a shorter IV is done here.
            if (tempIV.length != this.iv.length) {                
                throw new IllegalArgumentException("IV의 길이가 블럭사이즈 길이와 다릅니다.");
            }
            
            System.arraycopy(tempIV, 0, this.iv, 0, tempIV.length);
            
            this.reset();
            
            // Only the parameters inside the ParametersWithIV reach the wrapped cipher; the IV
            // stays in this class.
            this.cipher.init(forEncryption, ivParam.getParameters());            
            
            if(!chk)
            	return;
        } 

        
        this.reset();
        
       
        
        this.cipher.init(forEncryption, params);
        
    }
    
       

	/**
	 * All three buffers are sized from the wrapped cipher's block size, for example 16 bytes for a
	 * 128-bit block, so the cipher must report that size at construction.
	 */
	public CbcMode(SecureRandomGenerator cipher) {
        this.cipher = cipher;
        this.blockSize = this.cipher.getBlockSize();
        
        this.iv = new byte[blockSize];
        this.feedbackBuffer = new byte[blockSize];
        this.tempBuffer = new byte[blockSize];
    }

    

   
    public SecureRandomGenerator getUnderlyingCipher()
    {
        return this.cipher;
    }
  
    
  	  
}
