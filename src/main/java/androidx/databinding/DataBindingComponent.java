package androidx.databinding;

/**
 * The interface the data binding build generates to hand instance binding adapters to bindings;
 * this app has no instance binding adapters, so it declares none.
 */
public interface DataBindingComponent {
}
