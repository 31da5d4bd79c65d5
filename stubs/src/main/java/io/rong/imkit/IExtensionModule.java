// Stand-in for RongCloud IMKit's IExtensionModule: supplies the input bar's plugins and emoticon tabs.
package io.rong.imkit;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public interface IExtensionModule {
    /** The input bar of a conversation screen was created, e.g. to hook emoji taps to getInputEditText(). */
    default void onAttachedToExtension(RongExtension extension) {
    }

    default void onDetachedFromExtension() {
    }

    default List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return Collections.emptyList();
    }

    /** May return null for none. */
    default List<IEmoticonTab> getEmoticonTabs() {
        return Collections.emptyList();
    }
}
