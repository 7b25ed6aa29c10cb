/*
 * Feeds a PagerAdapter with one page per SlideModel in the supplied list. instantiateItem inflates
 * a page, fills its two text views and loads the slide's image string through Glide, then adds the
 * page to the container and returns the view itself as the page key; destroyItem removes that same
 * view.
 */
package com.zenvatix.quickrank.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvatix.quickrank.Model.SlideModel;
import com.zenvatix.quickrank.R;

import java.util.ArrayList;

public class IntroAdapter extends PagerAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<SlideModel> arrayList;
    private Context context;

    public IntroAdapter(Context context, ArrayList<SlideModel> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so a view matches only the object that instantiateItem
        // returned for it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a null root, the root's layout attributes are not resolved here; the page is
        // attached afterwards by addView.
        View view = layoutInflater.inflate(R.layout.custom_layout, null);

        ImageView imageViewSlider = view.findViewById(R.id.imageView);
        TextView tvLabelIntro = view.findViewById(R.id.tv_label_intro);
        TextView tvContent = view.findViewById(R.id.tv_content_intro);

        SlideModel slideModel = arrayList.get(position);

        tvLabelIntro.setText(slideModel.getLabel_intro());
        tvContent.setText(slideModel.getContent());
        String urlGambar = slideModel.getImage();
        Glide.with(context).load(urlGambar).into(imageViewSlider);
        container.addView(view,0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so casting and removing it undoes
        // that addView.
        container.removeView( (View) object);
    }


}
