/*
 * Shows five help pages in a ViewPager with a circle indicator beneath it. HelpPagerAdapter maps
 * each page index to a new fragment. Three fragments replace a "###" marker in a string resource
 * with an icon drawn by an ImageSpan. The last fragment lists color swatches, each with its
 * description.
 */
package com.obtanex.royal.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before the indicator is attached, because the indicator takes its
        // page count from the pager's adapter.
        viewPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(viewPager);
    }

    private class HelpPagerAdapter extends FragmentPagerAdapter
    {
        public HelpPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Page order: 0 intro, 1 map button, 2 search, 3 color legend, 4 favourites. Because
         * getCount returns 5, the pager never asks for an index that reaches the default branch.
         */
        @Override
        public Fragment getItem(int pos)
        {
            Fragment fragment;
            switch (pos)
            {
                case 0:
                {
                    fragment = new IntroFragment();
                    break;
                }
                case 1:
                {
                    fragment = new MapButtonFragment();
                    break;
                }
                case 2:
                {
                    fragment = new MapSearchFragment();
                    break;
                }
                case 3:
                {
                    fragment = new PresentationInfoFragment();
                    break;
                }
                case 4: {
                    fragment = new FavouriteFragment();
                    break;
                }
                default:
                {
                    fragment = new IntroFragment();
                    break;
                }
            }
            return fragment;
        }

        @Override
        public int getCount()
        {
            // Must match the number of cases in getItem.
            return 5;
        }
    }

    /**
     * The fragments are public static classes with default constructors, so the FragmentManager
     * can recreate them after a configuration change.
     */
    public static class IntroFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            return inflater.inflate(R.layout.form_help_introduction, container, false);
        }
    }

    public static class MapButtonFragment extends Fragment
    {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.form_help_map_button, container, false);

            TextView contentTV = (TextView) rootView.findViewById(R.id.tv_content);
            String content = getString(R.string.help_map_intro);
            SpannableString spannableString = new SpannableString(content);
            // The string must contain "###". The span covers the marker's three characters, from
            // iconStartIndex to iconStartIndex + 3. Example: in "Tap ### now" the index is 4, so
            // the span covers 4 to 7. A missing marker gives -1, and setSpan would reject that
            // range.
            int iconStartIndex = content.indexOf("###");
            // The icon is drawn square, at the float_button_dimension size in pixels.
            int dimension = (int) getResources().getDimension(R.dimen.float_button_dimension);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_layer);
            drawable.setBounds(0, 0, dimension, dimension);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(span, iconStartIndex, iconStartIndex + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentTV.setText(spannableString);
            return rootView;
        }
    }

    public static class MapSearchFragment extends Fragment
    {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.form_help_search, container, false);

            // The resource must contain at least one ';'. The part before it fills the intro and
            // the part after it fills the content; with no ';', text[1] does not exist.
            String[] text = getString(R.string.help_map_search).split(";");

            TextView intro = (TextView) rootView.findViewById(R.id.tv_intro);
            intro.setText(text[0]);

            TextView content = (TextView) rootView.findViewById(R.id.tv_content);
            SpannableString spannableString = new SpannableString(text[1]);
            int startIconIndex = text[1].indexOf("###");
            Drawable drawable = getResources().getDrawable(R.drawable.ic_action_directions);
            // Unlike the other two fragments, this icon keeps the drawable's intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    startIconIndex, startIconIndex + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.setText(spannableString);
            return rootView;
        }
    }

    public static class FavouriteFragment extends Fragment
    {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.form_help_favourite, container, false);


            // Here the marked-up text goes into the tv_intro view rather than tv_content.
            TextView contentTV = (TextView) rootView.findViewById(R.id.tv_intro);
            String content = getString(R.string.help_map_favourite);
            SpannableString spannableString = new SpannableString(content);
            int iconStartIndex = content.indexOf("###");
            int dimension = (int) getResources().getDimension(R.dimen.float_button_dimension);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_fav_unchecked);
            drawable.setBounds(0, 0, dimension, dimension);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.setSpan(span, iconStartIndex, iconStartIndex + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentTV.setText(spannableString);
            return rootView;
        }
    }

    public static class PresentationInfoFragment extends Fragment
    {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.form_help_presentation, container, false);
            ListView listView = (ListView) rootView.findViewById(R.id.lv_presentation);
            // Six legend rows, shown in this order, each pairing a color resource with a
            // description string resource.
            List<Item> data = new ArrayList<>();
            data.add( new Item(R.color.current_store_color, R.string.help_my_position_presentation_desc));
            data.add( new Item(R.color.target_store_color, R.string.help_target_store_presentation_desc));
            data.add( new Item(R.color.path_color, R.string.help_stores_in_pathfinding_presentation_desc));
            data.add( new Item(R.color.favourite_stores_color, R.string.help_favourite_stores_presentation_desc));
            data.add( new Item(R.color.pass_store_color, R.string.help_pass_store_presentation_desc));
            data.add( new Item(R.color.neighbour_store_color, R.string.help_neighbour_stores_presentation_desc));
            listView.setAdapter(new ItemAdapter(data));
            return rootView;
        }

        /**
         * Holds resource ids, not resolved values; they are resolved when the row is bound.
         */
        private class Item
        {
            int color;
            int text;
            public Item(int color, int text)
            {
                this.color = color;
                this.text = text;
            }
        }

        private class ItemAdapter extends BaseAdapter
        {
            private List<Item> datasource;

            public ItemAdapter(@NonNull List<Item> datasource)
            {
                this.datasource = datasource;
            }

            @Override
            public int getCount()
            {
                return datasource.size();
            }

            @Override
            public Item getItem(int position)
            {
                return datasource.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder holder;
                if (convertView == null)
                {
                    holder = new ViewHolder();
                    // The inflater comes from the host activity, because the adapter is an inner
                    // class of the fragment.
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.item_presentation, parent, false);
                    holder.colorIMG = (ImageView) convertView.findViewById(R.id.img_presentation_color);
                    holder.descTV = (TextView) convertView.findViewById(R.id.tv_presentation_desc);
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                Item item = getItem(position);
                // The color resource id is loaded as the swatch image, and the text id is resolved
                // by setText(int).
                holder.colorIMG.setImageResource(item.color);
                holder.descTV.setText(item.text);

                return convertView;
            }

            /**
             * Caches the swatch and description views of one recycled row.
             */
            private class ViewHolder
            {
                ImageView colorIMG;
                TextView descTV;
            }
        }
    }
}
