// Stand-in for the hidden class initializers that set a class's hidden constants. They aren't
// decoded: the constants keep their declared values (null).
package Rollingdcc0.hidden;

public final class Hidden0 {
    private Hidden0() {
    }

    public static void special_clinit_1_00(Class<?> clazz) {
    }

    public static void special_clinit_2_50(Class<?> clazz) {
    }
}
