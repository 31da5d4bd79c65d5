// Stand-in for RongCloud's sticker module: sticker packages come from the cloud, so it has none to offer.
package io.rong.sticker;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.emoticon.IEmoticonTab;

public class StickerExtensionModule implements IExtensionModule {
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return new ArrayList<>();
    }
}
