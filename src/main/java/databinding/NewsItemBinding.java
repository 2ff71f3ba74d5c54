/*
 * Binds a tasting news card whose root is a CornerLinearLayout: inflate casts the inflated view,
 * and the constructor caches the image, title and description found inside it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.coloros.operationManual.R;
import com.coloros.operationManual.dorbefen.view.CornerLinearLayout;

/** View binding of one tasting news card (cr_news_item). */
public final class NewsItemBinding {
    private final CornerLinearLayout root;
    public final CornerLinearLayout newsLinear;
    public final ImageView newsImg;
    public final TextView textNewsTitle;
    public final TextView textNewsDescription;

    private NewsItemBinding(CornerLinearLayout root) {
        this.root = root;
        // The card container is the root itself, exposed again as newsLinear.
        newsLinear = root;
        newsImg = root.findViewById(R.id.cr_news_img);
        textNewsTitle = root.findViewById(R.id.cr_text_news_title);
        textNewsDescription = root.findViewById(R.id.cr_text_news_description);
    }

    public CornerLinearLayout getRoot() { return root; }

    public static NewsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // A layout whose root element is not a CornerLinearLayout makes this cast throw.
        return new NewsItemBinding((CornerLinearLayout) inflater.inflate(R.layout.cr_news_item, parent, attach));
    }
}
