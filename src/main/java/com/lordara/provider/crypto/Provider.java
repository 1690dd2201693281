/*
 * Builds a Java security provider whose property table maps service and algorithm keys to
 * implementation class names, and can install itself first in the JVM's provider list. Every key,
 * value and message string comes from a static array that class initialization fills by passing
 * literals through toChars and then decodeChars. The constructor hands NAME and info to the
 * superclass, then registerAlgorithms fills the table, partly through registerAlgorithm, which
 * writes a fixed block of 32 entries per algorithm. getImplementation reads that table back,
 * follows alias entries and instantiates the named class reflectively.
 */
package com.lordara.provider.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.Security;

/**
 * Extends java.security.Provider, which is a Properties table, so each put here stores a string
 * key and value that getProperty reads later; a second put with the same key replaces the first
 * value.
 */
public final class Provider extends java.security.Provider {

    /**
     * Read only by fixed index, so entries must keep their order: registerAlgorithms reads indexes
     * up to 210, main reads 211, registerAlgorithm reads 212 to 233, getImplementation reads 234
     * to 237, and getKryptonVersion reads 0, so the array needs at least 238 entries.
     */
    public static final String[] encodedStrings;
    /**
     * Assigned only by the static block, which loads a class by its decoded name through
     * loadClass.
     */
    public static Class providerClass;
    /**
     * Field initializers and static blocks run in text order, so this value is computed before
     * encodedStrings exists and cannot depend on it; the constructor passes it to the superclass
     * as the provider name, and because it is public and not final, reassigning it changes the
     * name of instances built afterwards.
     */
    public static String NAME = decodeChars(toChars(""));
    /**
     * Computed the same way as NAME and passed to the superclass as the provider's info text.
     */
    public static String info = decodeChars(toChars(""));

    // Strings of two or more chars, and the empty string, pass through; a single char is XORed with 0x34.
    public static char[] toChars(String s) {
        char[] ac = s.toCharArray();
        int i;
        // The body runs once per call: lengths of two or more and zero leave through the return
        // below, and for length one the loop condition is false, so control falls through to the
        // XOR.
        do {
            i = ac.length;
            if (i >= 2 || i == 0) {
                return ac;
            }
        } while (i == 0);
        ac[0] ^= 0x34;
        return ac;
    }

    // XORs every char with a key that repeats every five positions.
    public static String decodeChars(char ac[]) {
        int l = ac.length, j = 0;
        // For a non-empty array the condition holds, and the outer loop advances j by one per pass
        // until it reaches the length.
        if (l <= 1 || l > j) {
            do {
                int k = j;
                // The inner loop handles exactly one position per pass, because it breaks as soon
                // as the length is non-zero.
                while (true) {
                    char c1 = ac[k];
                    char c2;
                    // The key char depends only on the position modulo 5; for example position 7
                    // gives 7 % 5 = 2, so that char is XORed with 'g', and position 10 starts the
                    // cycle again with 'o'.
                    switch (j % 5) {
                        case 0:
                            c2 = 'o';
                            break;
                        case 1:
                            c2 = '\020';
                            break;
                        case 2:
                            c2 = 'g';
                            break;
                        case 3:
                            c2 = 'k';
                            break;
                        default:
                            c2 = '4';
                            break;
                    }
                    // The caller's array is changed in place rather than copied, so the char array
                    // that toChars returned holds the decoded text after this call.
                    ac[k] = (char)(c1 ^ c2);
                    j++;
                    if (l != 0) {
                        break;
                    }
                    k = l;
                }
            } while (l > j);
        }
        // Interning makes equal decoded strings share one instance in the JVM string pool.
        return (new String(ac)).intern();
    }

    /**
     * Class initialization has finished before any instance can be built, so encodedStrings is
     * filled by the time registerAlgorithms reads it.
     */
    public Provider() {
        // The superclass must be constructed first; 2D is the version number the provider reports.
        super(NAME, 2D, info);
        registerAlgorithms();
    }

    /**
     * Resolves a class by name through Class.forName, which also initializes the class.
     */
    public static Class loadClass(String className) {
        Class clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // ClassNotFoundException is checked, so it is rethrown as an unchecked
            // NoClassDefFoundError with the original kept as cause; raised from the static block,
            // this Error makes class initialization fail.
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
        return clazz;
    }

    /**
     * Each key joins a group prefix, the algorithm name and an optional suffix; values are either
     * a class name built from encodedStrings[217], selfName and a suffix, or a name built from
     * algoName. Passing different algoName and selfName values lets several algorithm names point
     * at the same implementation classes.
     */
    private void registerAlgorithm(String algoName, String selfName) {
        // The first six entries give the class names; each key suffix is paired with its own class
        // suffix, for example key suffix 233 with class suffix 223 on the next line and key suffix
        // 230 with class suffix 212.
        put((new StringBuffer()).append(encodedStrings[232]).append(algoName).append(encodedStrings[228]).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).toString());
        put((new StringBuffer()).append(encodedStrings[232]).append(algoName).append(encodedStrings[233]).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[223]).toString());
        put((new StringBuffer()).append(encodedStrings[232]).append(algoName).append(encodedStrings[230]).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[212]).toString());
        put((new StringBuffer()).append(encodedStrings[232]).append(algoName).append(encodedStrings[220]).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[226]).toString());
        put((new StringBuffer()).append(encodedStrings[232]).append(algoName).append(encodedStrings[224]).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[219]).toString());
        put((new StringBuffer()).append(encodedStrings[232]).append(algoName).append(encodedStrings[229]).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[214]).toString());
        // This group maps each class suffix back to algoName plus the key suffix it was paired
        // with above: 223 gives 233, 212 gives 230, 226 gives 220, 219 gives 224 and 214 gives
        // 229, while 227, no suffix and 231 map onto names the first group already used.
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[227]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[224]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[233]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[223]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[233]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[212]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[230]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[226]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[220]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[219]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[224]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[231]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[224]).toString());
        put((new StringBuffer()).append(encodedStrings[213]).append(algoName).append(encodedStrings[214]).toString(), (new StringBuffer()).append(algoName).append(encodedStrings[229]).toString());
        // A single entry with prefix 225 whose value is another class name built on selfName, with
        // suffix 222.
        put((new StringBuffer()).append(encodedStrings[225]).append(algoName).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[222]).toString());
        // Eight entries under prefix 215, one for each class suffix and key suffix used above
        // except 224, and every one of them maps to the bare algoName.
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[233]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[230]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[220]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[229]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[223]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[212]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[226]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[215]).append(algoName).append(encodedStrings[214]).toString(), algoName);
        // A single entry with prefix 216 whose value is a class name built on selfName, with
        // suffix 221.
        put((new StringBuffer()).append(encodedStrings[216]).append(algoName).toString(), (new StringBuffer()).append(encodedStrings[217]).append(selfName).append(encodedStrings[221]).toString());
        // Repeats the same eight suffixes under prefix 218, again mapping each to the bare
        // algoName.
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[233]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[230]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[220]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[229]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[223]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[212]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[226]).toString(), algoName);
        put((new StringBuffer()).append(encodedStrings[218]).append(algoName).append(encodedStrings[214]).toString(), algoName);
    }

    /**
     * Registers a new instance at position 1, the most preferred slot; Security.insertProviderAt
     * returns -1 and changes nothing when a provider with the same name is already installed.
     */
    public static void addAsProvider() {
        // Each call builds a new instance and so repeats the full table fill in the constructor.
        Security.insertProviderAt(new Provider(), 1);
    }

    /**
     * Called once from the constructor; call order matters because a later put with a key already
     * present replaces the earlier value.
     */
    private void registerAlgorithms() {
        registerAlgorithm(encodedStrings[110], encodedStrings[127]);
        put(encodedStrings[75], encodedStrings[13]);
        // This call and the one at the algorithm with index 178 pass the same selfName, so both
        // algorithm names resolve to the same implementation class names.
        registerAlgorithm(encodedStrings[206], encodedStrings[206]);
        put(encodedStrings[12], encodedStrings[130]);
        put(encodedStrings[84], encodedStrings[25]);
        registerAlgorithm(encodedStrings[178], encodedStrings[206]);
        put(encodedStrings[15], encodedStrings[130]);
        put(encodedStrings[117], encodedStrings[25]);
        registerAlgorithm(encodedStrings[22], encodedStrings[22]);
        registerAlgorithm(encodedStrings[67], encodedStrings[67]);
        registerAlgorithm(encodedStrings[205], encodedStrings[205]);
        registerAlgorithm(encodedStrings[33], encodedStrings[33]);
        registerAlgorithm(encodedStrings[2], encodedStrings[2]);
        registerAlgorithm(encodedStrings[8], encodedStrings[2]);
        registerAlgorithm(encodedStrings[149], encodedStrings[142]);
        put(encodedStrings[181], encodedStrings[28]);
        put(encodedStrings[121], encodedStrings[179]);
        put(encodedStrings[64], encodedStrings[86]);
        put(encodedStrings[52], encodedStrings[168]);
        put(encodedStrings[72], encodedStrings[55]);
        put(encodedStrings[202], encodedStrings[129]);
        put(encodedStrings[113], encodedStrings[115]);
        put(encodedStrings[198], encodedStrings[163]);
        put(encodedStrings[203], encodedStrings[204]);
        put(encodedStrings[74], encodedStrings[32]);
        put(encodedStrings[125], encodedStrings[93]);
        put(encodedStrings[135], encodedStrings[63]);
        put(encodedStrings[9], encodedStrings[143]);
        put(encodedStrings[182], encodedStrings[37]);
        put(encodedStrings[45], encodedStrings[62]);
        put(encodedStrings[174], encodedStrings[87]);
        put(encodedStrings[169], encodedStrings[153]);
        put(encodedStrings[73], encodedStrings[209]);
        put(encodedStrings[152], encodedStrings[166]);
        put(encodedStrings[29], encodedStrings[51]);
        put(encodedStrings[122], encodedStrings[148]);
        put(encodedStrings[141], encodedStrings[116]);
        put(encodedStrings[164], encodedStrings[190]);
        put(encodedStrings[7], encodedStrings[42]);
        put(encodedStrings[114], encodedStrings[42]);
        put(encodedStrings[176], encodedStrings[199]);
        put(encodedStrings[65], encodedStrings[165]);
        put(encodedStrings[11], encodedStrings[165]);
        put(encodedStrings[27], encodedStrings[165]);
        put(encodedStrings[177], encodedStrings[165]);
        put(encodedStrings[50], encodedStrings[165]);
        put(encodedStrings[207], encodedStrings[189]);
        put(encodedStrings[161], encodedStrings[83]);
        put(encodedStrings[140], encodedStrings[200]);
        put(encodedStrings[120], encodedStrings[155]);
        put(encodedStrings[46], encodedStrings[197]);
        put(encodedStrings[111], encodedStrings[197]);
        put(encodedStrings[82], encodedStrings[197]);
        put(encodedStrings[112], encodedStrings[197]);
        put(encodedStrings[208], encodedStrings[197]);
        put(encodedStrings[191], encodedStrings[197]);
        put(encodedStrings[188], encodedStrings[197]);
        put(encodedStrings[79], encodedStrings[197]);
        put(encodedStrings[167], encodedStrings[197]);
        put(encodedStrings[162], encodedStrings[197]);
        put(encodedStrings[210], encodedStrings[197]);
        put(encodedStrings[10], encodedStrings[170]);
        put(encodedStrings[69], encodedStrings[89]);
        put(encodedStrings[70], encodedStrings[89]);
        put(encodedStrings[40], encodedStrings[89]);
        put(encodedStrings[124], encodedStrings[22]);
        put(encodedStrings[4], encodedStrings[67]);
        put(encodedStrings[185], encodedStrings[3]);
        put(encodedStrings[97], encodedStrings[36]);
        put(encodedStrings[16], encodedStrings[36]);
        put(encodedStrings[186], encodedStrings[61]);
        put(encodedStrings[173], encodedStrings[57]);
        put(encodedStrings[85], encodedStrings[105]);
        put(encodedStrings[92], encodedStrings[160]);
        put(encodedStrings[81], encodedStrings[38]);
        put(encodedStrings[6], encodedStrings[144]);
        put(encodedStrings[56], encodedStrings[104]);
        put(encodedStrings[68], encodedStrings[1]);
        put(encodedStrings[134], encodedStrings[159]);
        put(encodedStrings[108], encodedStrings[159]);
        put(encodedStrings[118], encodedStrings[137]);
        put(encodedStrings[80], encodedStrings[137]);
        put(encodedStrings[95], encodedStrings[128]);
        put(encodedStrings[48], encodedStrings[99]);
        put(encodedStrings[21], encodedStrings[107]);
        put(encodedStrings[158], encodedStrings[145]);
        put(encodedStrings[183], encodedStrings[30]);
        put(encodedStrings[58], encodedStrings[20]);
        put(encodedStrings[172], encodedStrings[193]);
        put(encodedStrings[192], encodedStrings[22]);
        put(encodedStrings[59], encodedStrings[22]);
        put(encodedStrings[39], encodedStrings[22]);
        put(encodedStrings[24], encodedStrings[103]);
        put(encodedStrings[184], encodedStrings[110]);
        put(encodedStrings[196], encodedStrings[110]);
        put(encodedStrings[94], encodedStrings[110]);
        put(encodedStrings[157], encodedStrings[110]);
        put(encodedStrings[71], encodedStrings[156]);
        put(encodedStrings[126], encodedStrings[67]);
        put(encodedStrings[133], encodedStrings[67]);
        put(encodedStrings[109], encodedStrings[67]);
        put(encodedStrings[123], encodedStrings[101]);
        put(encodedStrings[131], encodedStrings[205]);
        put(encodedStrings[119], encodedStrings[205]);
        put(encodedStrings[98], encodedStrings[205]);
        put(encodedStrings[106], encodedStrings[100]);
        put(encodedStrings[131], encodedStrings[33]);
        put(encodedStrings[119], encodedStrings[33]);
        put(encodedStrings[98], encodedStrings[33]);
        put(encodedStrings[49], encodedStrings[66]);
        put(encodedStrings[41], encodedStrings[132]);
        put(encodedStrings[146], encodedStrings[90]);
        put(encodedStrings[78], encodedStrings[18]);
        put(encodedStrings[175], encodedStrings[54]);
        put(encodedStrings[26], encodedStrings[60]);
        put(encodedStrings[53], encodedStrings[138]);
        put(encodedStrings[34], encodedStrings[138]);
        put(encodedStrings[96], encodedStrings[17]);
        put(encodedStrings[201], encodedStrings[102]);
        put(encodedStrings[35], encodedStrings[171]);
        put(encodedStrings[139], encodedStrings[19]);
        put(encodedStrings[77], encodedStrings[47]);
        put(encodedStrings[31], encodedStrings[154]);
        put(encodedStrings[43], encodedStrings[150]);
        put(encodedStrings[136], encodedStrings[147]);
        put(encodedStrings[14], encodedStrings[76]);
        put(encodedStrings[5], encodedStrings[195]);
        put(encodedStrings[180], encodedStrings[147]);
        put(encodedStrings[194], encodedStrings[195]);
        put(encodedStrings[91], encodedStrings[187]);
        put(encodedStrings[44], encodedStrings[151]);
        put(encodedStrings[23], encodedStrings[88]);
    }

    /**
     * Static, so any instance can be passed in; only that instance's properties are consulted.
     */
    public static final Object getImplementation(String algName, String serviceName, Provider provider)
            throws NoSuchAlgorithmException {
        // A direct entry takes priority over any alias entry for the same service and algorithm
        // name.
        String className = provider.getProperty((new StringBuffer()).append(serviceName).append("").append(algName).toString());
        if (className == null) {
            // Not registered directly: follow an alias entry, if any.
            String alias = provider.getProperty((new StringBuffer()).append(encodedStrings[235]).append(serviceName).append("").append(algName).toString());
            // Neither a direct nor an alias entry exists, so the failure is reported as a checked
            // NoSuchAlgorithmException.
            if (alias == null) {
                throw new NoSuchAlgorithmException((new StringBuffer()).append(encodedStrings[237]).append(serviceName).append("").append(algName).toString());
            }
            // Repeats the lookup with the alias as the algorithm name, so chains of aliases are
            // followed; each hop adds a stack frame with no limit, so alias entries must not form
            // a cycle.
            return getImplementation(alias, serviceName, provider);
        }
        try {
            // Class.newInstance needs an accessible no-argument constructor and returns a new
            // object on each call.
            return Class.forName(className).newInstance();
        }
        catch (Exception exception) {
            throw new NoSuchAlgorithmException((new StringBuffer()).append(encodedStrings[234]).append(serviceName).append("").append(algName).append(encodedStrings[236]).append(className).toString());
        }
    }

    /**
     * Returns the first entry of the string array.
     */
    public static String getKryptonVersion() {
        return encodedStrings[0];
    }

    public static void main(String args[]) {
        // Prints nothing unless the static flag LordaraProvider.isPrint is set.
        if (!LordaraProvider.isPrint) {
            return;
        } else {
            // Prints entry 211, then the version string on its own line.
            System.out.println(encodedStrings[211]);
            System.out.println(getKryptonVersion());
            return;
        }
    }

    static {
        // Decodes every entry once, during class initialization; array position is the only link
        // to the code that reads it.
        encodedStrings = (new String[] {
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")),
            decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars("")), decodeChars(toChars(""))
        });
        // providerClass is assigned nowhere else and has no initializer, so this branch runs on
        // the first and only class initialization.
        if(providerClass == null)
        {
            // A missing class makes loadClass throw NoClassDefFoundError here, and the whole class
            // then fails to initialize.
            providerClass = loadClass(decodeChars(toChars("")));
        }
        // Writes a decoded name into the static NAME field of LordaraProvider after this class's
        // own fields have been set.
        LordaraProvider.NAME = decodeChars(toChars(""));
    }
}
