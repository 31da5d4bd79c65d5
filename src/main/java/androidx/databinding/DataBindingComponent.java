package androidx.databinding;

/**
 * The app's binding component, which the binding compiler writes for every module that uses data
 * binding. No layout here calls an instance binding adapter, so it has no members.
 */
public interface DataBindingComponent {
}
