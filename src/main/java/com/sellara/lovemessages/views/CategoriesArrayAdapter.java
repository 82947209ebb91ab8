/*
 * Feeds a list of category names to a spinner and, for each drop-down row, picks an icon by
 * comparing the row's name with five category names from string resources. The base ArrayAdapter
 * inflates the row layout and fills its text view; getDropDownView then calls setCategoryIcon on
 * the returned row. Icons are set only on drop-down rows here, since getView is not overridden.
 */
package com.sellara.lovemessages.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.sellara.lovemessages.R;

import java.util.List;

/**
 * Custom ArrayAdapter that sets the category icons of the action bar drop down category list
 */
@SuppressLint("NewApi")
public class CategoriesArrayAdapter extends ArrayAdapter {

    private Context myContext;
    private List<String> categories;

    public CategoriesArrayAdapter(Context context, List<String> categories) {
        // The same list goes to the base adapter and to categories, so a position means the same
        // entry in both.
        super(context, R.layout.action_bar_spinner_item, R.id.category_text, categories);
        this.myContext = context;
        this.categories = categories;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View dropDownView = super.getDropDownView(position, convertView, parent);
        setCategoryIcon(position, dropDownView);

        return dropDownView;
    }

    private void setCategoryIcon(int position, View dropDownView) {
        ImageView categoryIcon = (ImageView) dropDownView.findViewById(R.id.category_icon);

        if (this.categories.get(position).equals(this.myContext.getString(R.string.sent_messages_category))) {
            categoryIcon.setBackgroundResource(R.drawable.history);
        } else if (this.categories.get(position).equals(this.myContext.getString(R.string.random_messages_category))) {
            categoryIcon.setBackgroundResource(R.drawable.sugestion);
        } else if (this.categories.get(position).equals(this.myContext.getString(R.string.welcome_messages_category))) {
            categoryIcon.setBackgroundResource(R.drawable.welcome);
        } else if (this.categories.get(position).equals(this.myContext.getString(R.string.top_ranking_category))) {
            categoryIcon.setBackgroundResource(R.drawable.top);
        } else if (this.categories.get(position).equals(this.myContext.getString(R.string.favorite_messages_category))) {
            categoryIcon.setBackgroundResource(R.drawable.favorited);
        } else {
            // Rows can be recycled through convertView, so a row that last showed a known category
            // must have its icon cleared here or it would keep the old one.
            categoryIcon.setBackgroundDrawable(null);
        }
    }
}
