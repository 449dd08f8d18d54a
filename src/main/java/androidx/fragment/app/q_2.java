package androidx.fragment.app;

/** kotlin.NoWhenBranchMatchedException under the name j_2.resolveModuleId throws for an unknown module. */
public final class q_2 extends kotlin.NoWhenBranchMatchedException {
}
