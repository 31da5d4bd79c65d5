// What the data-binding build step generates in an Android build: the mapper DataBindingUtil loads, holding the app's mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dravabex.seller.DataBinderMapperImpl());
    }
}
