/*
 * Subclass of ChatFragment that supplies the chat layout and binds its widgets, then calls
 * initViews. The bound widgets are the chat and message containers, the message field, the
 * heading, the scroll view and the no-message texts. The root view from onCreateView is kept in
 * contentView_, and onViewCreated resolves the widgets inside it, so initViews runs with the
 * fields set.
 */
package garrerio.android.activity.main.play;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import garrerio.android.R;
import garrerio.android.component.TextHeader;

public final class ChatFragment_
    extends ChatFragment
{

    private View contentView_;

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        vChatContainer = ((LinearLayout) findViewById(R.id.vChatContainer));
        vMessage = ((EditText) findViewById(R.id.vMessage));
        vHeading = ((TextHeader) findViewById(R.id.vHeading));
        vMessageContainer = ((LinearLayout) findViewById(R.id.vMessageContainer));
        vNoMessageText = ((LinearLayout) findViewById(R.id.vNoMessageText));
        vScrollView = ((ScrollView) findViewById(R.id.vScrollView));
        vNoMessage1 = ((TextView) findViewById(R.id.vNoMessage1));
        vNoMessage2 = ((TextView) findViewById(R.id.vNoMessage2));
        // Called only after all eight lookups, so initViews can use every bound field; an id
        // missing from the layout leaves its field null.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // chat_layout is inflated only when the parent's onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.chat_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ChatFragment_.FragmentBuilder_ builder() {
        return new ChatFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The builder passes an empty Bundle, whereas MainActivity.showGame creates the fragment
         * directly and sets its own arguments with the game uri and the title flag.
         */
        public ChatFragment build() {
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
