package unnamed;

import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * MD5 message digest, taken from the Bouncy Castle provider.
 */
public final class Digest extends MD5Digest {

    /**
     * Writes the 16-byte digest of everything passed to update into out at offset, and resets.
     */
    public final void finish(byte[] out, int offset) {
        doFinal(out, offset);
    }
}
