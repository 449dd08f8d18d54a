package androidx.databinding;

/**
 * The mapper DataBindingUtil loads (the build generates it for an app that uses data binding): it
 * merges the app's mapper and, through its dependencies, the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.zoho.revenueforecaster.DataBinderMapperImpl());
    }
}
