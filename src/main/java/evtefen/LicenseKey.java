/*
 * Derives a 12-character device code from the platform property and accepts a key only if it
 * equals an 8-character string built from the MD5 digest of that code. deviceCode pads, rotates
 * and shifts the platform name, and checkCode hashes its result and compares.
 */
package evtefen;

import unnamed.Digest;

/*
 * Generates a device-specific code and checks a license key against it.
 */
public final class LicenseKey {

    public static String deviceCode()
    {
        // pad platform names shorter than 12 chars
        String platform = null;
        try { platform = System.getProperty("microedition.platform"); } catch (Exception ex) { }
        if(platform == null) platform = "unknown";
        // Even an empty platform reaches 9 characters here, so with "0.6" temp is at least 12 long
        // and the 9-plus-3 cut below never fails.
        if(platform.length() < 12) platform = platform + "54uga3hsi";

        String temp = platform + "0.6";
        temp = temp.toUpperCase();

        // append first half to back
        temp = temp.substring(temp.length()/2) + temp.substring(0, temp.length()/2);

        int shift = 0;
        final int shiftvals[] =
        { 11, 4, 20 };
        StringBuffer code = new StringBuffer(temp.length());
        for(int i=0; i<temp.length(); ++i) {
            char c = temp.charAt(i);
            int val = -1;
            if(Character.isDigit(c)) val = c - '0';
            else if(c>='A' && c<='Z') val = 10 + (c-'A');
            if(val == -1) {
                if(c == '.')    val = 10 + ('X'-'A');
                else if(c == '-')  val = 10 + ('Q'-'A');
                else                  val = 10 + ('E'-'A');
            }

            // Values fall in 0..34, and 0 becomes 15, so the output never contains '0'; for
            // example 'A' (10) shifted by 11 gives 21, which is 'L'.
            val = (val + shiftvals[shift]) % 35;
            if(val == 0) val = 15;
            char nc = val<10 ? (char)('0'+val) : (char)('A'+val-10);
            code.append(nc);
            shift = (shift + 1) % shiftvals.length;
        }
        String ret = code.toString();

        // keep the first 9 and last 3 chars
        ret = ret.substring(0, 9) + ret.substring(ret.length()-3);

        return ret;
    }

    public static boolean checkCode(String key)
	{
		String code = deviceCode();
		byte[] digest = new byte[16];
		
		Digest md5 = new Digest();
		// Every code character is an ASCII digit or uppercase letter, so the byte count equals
		// code.length().
		md5.update(code.getBytes(), 0, code.length());
		md5.finish(digest, 0);
		
		StringBuffer sb = new StringBuffer(8);
		for(int i=0; i<8; ++i) {
			// The % binds tighter than -, so for i=3 this reads digest[1] shifted by 8-7=1; the
			// mask keeps five bits, giving 0..31 as '0'-'9' or 'A'-'V'.
			int val = digest[i * 5/8] >> 8 - i*5%8;
			val = val & 31;
			char c = val<10 ? (char)('0' + val) : (char)('A' + val-10);
			sb.append(c);
		}
		String result = sb.toString();

		// The comparison is case-sensitive.
		return key.equals(result);
	}
}
