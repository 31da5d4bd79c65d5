package com.dravabex.seller;

import android.view.KeyEvent;
import android.widget.EditText;

import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmojiItemClickListener;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.sticker.StickerExtensionModule;

import java.util.Collections;
import java.util.List;

/**
 * Overrides getEmoticonTabs to hand the app's CustomEmoticonTab instead of the parent's sticker tabs;
 * its taps go to the input bar that the module is attached to.
 */
public class MyStickerExtensionModule extends StickerExtensionModule {
    private final CustomEmoticonTab emoticonTab = new CustomEmoticonTab();

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        emoticonTab.setOnItemClickListener(new IEmojiItemClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                EditText input = extension.getInputEditText();
                input.getText().insert(input.getSelectionStart(), emoji);
            }

            @Override
            public void onDeleteClick() {
                extension.getInputEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return Collections.singletonList(emoticonTab);
    }
}
