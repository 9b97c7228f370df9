// Stand-in for the loader that registers the hidden native code of a class's `external` methods.
// That code is hidden and isn't decoded: nothing is registered, so those methods stay without a
// body (calling one throws UnsatisfiedLinkError), and the class compiles and loads.
package Rollingdcc0;

public final class DtcLoader {
    private DtcLoader() {
    }

    public static void registerNativesForClass(int index, Class<?> clazz) {
    }
}
