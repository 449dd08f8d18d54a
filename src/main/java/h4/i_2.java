package h4;

/** The no-value result the engagement tasks return, under the decompiled name (kotlin.Unit in Kotlin code). */
public final class i_2 {
    public static final i_2 a = new i_2();

    private i_2() {
    }
}
