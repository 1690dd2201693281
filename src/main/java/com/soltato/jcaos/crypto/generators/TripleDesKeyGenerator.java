package com.soltato.jcaos.crypto.generators;

import com.soltato.jcaos.crypto.AsymmetricParameters;
import com.soltato.jcaos.crypto.params.DesEdeParameters;
import com.soltato.jcaos.crypto.params.DesParameters;

/**
 * Triple DES 키 생성기
 *
 */
public class TripleDesKeyGenerator extends RandomBytes8Generator {

    /**
     * {@inheritDoc}
     * Triple DES 키의 길이는 24 또는 16 이어야 한다.
     */
    @Override
    public void init(AsymmetricParameters param) {
        super.init(param);

        // Zero (unset) and 21 both become a 24-byte three-key size.
        if(strength == 0 || strength == 21) {
        	strength = 24;
        }

        // 14 becomes a 16-byte two-key size.
        if(strength == 14) {
        	strength = 16;
        }

        // Any other size is rejected, so generate only ever builds 16- or 24-byte keys.
        if(strength != 24 && strength != 16) {
            throw new IllegalArgumentException("Triple DES key는 192 또는 128 입니다.");
        }

    }


    /**
     * {@inheritDoc}
     * 생성한 키가 약한 키인지 확인한다.
     */
    @Override
    public byte[] generate() {
        // The key length is strength in bytes, 16 or 24 after init.
        byte[] key = new byte[strength];
        do {
        	random.nextBytes(key);
        	// Parity is set before the weak-key test so that the test sees the final key bytes.
        	DesParameters.setOddParity(key);
        } while(DesEdeParameters.isWeakKey(key, 0, strength)); //약한 키이면 다시 키를 생성한다.

        return key;
 	}
}
