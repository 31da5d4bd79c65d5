package com.dravabex.seller;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.sticker.StickerExtensionModule;

import java.util.List;

/**
 * Overrides getEmoticonTabs to return null instead of the parent's sticker tabs.
 */
public class MyStickerExtensionModule extends StickerExtensionModule {
    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return null;
    }
}
