// Stand-in for RongCloud IMKit's RongExtension: the conversation screen's input bar (text, send, "+" plugins, emoticon tabs).
package io.rong.imkit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final ConversationFragment fragment;
    private final EditText input;
    private final FrameLayout board;
    private final List<IExtensionModule> modules = new ArrayList<>();
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IEmoticonTab> tabs = new ArrayList<>();
    private Conversation.ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context, ConversationFragment fragment) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView emoji = button(context, "表情");
        input = new EditText(context);
        TextView send = button(context, "发送");
        TextView more = button(context, "+");
        bar.addView(emoji);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        bar.addView(more);
        addView(bar);
        board = new FrameLayout(context);
        board.setVisibility(GONE);
        addView(board);
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            fragment.onSendToggleClick(v, text);
            input.setText("");
        });
        more.setOnClickListener(v -> toggle(pluginBoard(context)));
        emoji.setOnClickListener(v -> toggle(emoticonBoard(context, 0)));
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(16);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Binds the bar to a conversation and asks the registered extension modules for plugins and tabs. */
    public void setConversation(Conversation.ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
        onDetached();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            modules.add(module);
            module.onAttachedToExtension(this);
            List<IPluginModule> p = module.getPluginModules(type);
            if (p != null) {
                plugins.addAll(p);
            }
            List<IEmoticonTab> t = module.getEmoticonTabs();
            if (t != null) {
                tabs.addAll(t);
            }
        }
    }

    /** The screen is going away. */
    public void onDetached() {
        for (IExtensionModule module : modules) {
            module.onDetachedFromExtension();
        }
        modules.clear();
        plugins.clear();
        tabs.clear();
    }

    private void toggle(View content) {
        boolean same = board.getVisibility() == VISIBLE && board.getChildCount() > 0 && board.getChildAt(0).getTag() == content.getTag();
        board.removeAllViews();
        board.setVisibility(same ? GONE : VISIBLE);
        if (!same) {
            board.addView(content);
        }
    }

    private View pluginBoard(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setTag("plugins");
        for (final IPluginModule plugin : plugins) {
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(context);
            Drawable drawable = plugin.obtainDrawable(context);
            icon.setImageDrawable(drawable);
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            item.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setText(plugin.obtainTitle(context));
            item.addView(title);
            item.setOnClickListener(v -> plugin.onClick(fragment, this));
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private View emoticonBoard(final Context context, final int selected) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(VERTICAL);
        column.setTag("emoticons");
        if (tabs.isEmpty()) {
            return column;
        }
        column.addView(tabs.get(selected).obtainTabPager(context), new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
        LinearLayout strip = new LinearLayout(context);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(tabs.get(i).obtainTabDrawable(context));
            icon.setBackgroundColor(i == selected ? Color.LTGRAY : Color.TRANSPARENT);
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            icon.setOnClickListener(v -> {
                board.removeAllViews();
                board.addView(emoticonBoard(context, index));
            });
            strip.addView(icon, new LayoutParams(size, size));
        }
        column.addView(strip);
        tabs.get(selected).onTableSelected(selected);
        return column;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return input;
    }

    /** The result comes back to the plugin's onActivityResult with its own request code (0..255). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // A request code above 255 is silently cut to its low byte in this stub, whereas IMKit's
        // RongExtension rejects such a code with an IllegalArgumentException.
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }

    /** The answer goes to the plugin when it is an IPluginRequestPermissionResultCallback. */
    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        // As with activity results, a request code above 255 is silently cut to its low byte here,
        // where IMKit throws an IllegalArgumentException instead.
        fragment.requestPermissions(permissions, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }

    public void showRequestPermissionFailedAlter(String content) {
        new AlertDialog.Builder(fragment.requireActivity()).setMessage(content).setPositiveButton(android.R.string.ok, null).show();
    }

    /** From the fragment: true when the request came from a plugin. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size()) {
            return false;
        }
        plugins.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= plugins.size() || !(plugins.get(index) instanceof IPluginRequestPermissionResultCallback)) {
            return false;
        }
        return ((IPluginRequestPermissionResultCallback) plugins.get(index))
                .onRequestPermissionResult(fragment, this, requestCode & 0xff, permissions, grantResults);
    }
}
