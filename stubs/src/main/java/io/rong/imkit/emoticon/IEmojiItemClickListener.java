// Stand-in for RongCloud IMKit's IEmojiItemClickListener: taps on an emoji board.
package io.rong.imkit.emoticon;

public interface IEmojiItemClickListener {
    void onEmojiClick(String emoji);

    void onDeleteClick();
}
