/*
 * Supplies one list row per RankingModel. getView reuses a recycled row when one is given and
 * writes the ranking and nilai line. It then styles the name by rank: ranking "1" shows the image
 * and the full name in larger text. Every other rank hides the image and replaces characters from
 * the third onward with asterisks.
 */
package com.zenvatix.quickrank.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatix.quickrank.Model.RankingModel;
import com.zenvatix.quickrank.R;

import java.util.ArrayList;

public class RankingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * This empty list is replaced by the constructor's argument, which the adapter keeps and reads
     * directly.
     */
    private ArrayList<RankingModel> arrayList = new ArrayList<RankingModel>();

    public RankingAdapter(Context context, ArrayList<RankingModel> arrayList){
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids follow positions rather than items when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.list_rank,viewGroup,false);
        }

        RankingModel rankingModel = (RankingModel) getItem(position);
        TextView tvNama = convertView.findViewById(R.id.textViewNama);
        TextView tvRank = convertView.findViewById(R.id.tv_rankList);
        ImageView imageView = convertView.findViewById(R.id.imageView);

        // Reset first because a recycled row may still show the image from an earlier rank-1 item;
        // both branches below set it again.
        imageView.setVisibility(View.GONE);

        String nama = rankingModel.getNama();
        String rank = rankingModel.getRanking();

        tvRank.setText("Ranking "+rank+"- Nilai "+rankingModel.getNilai());


        // Only the exact text "1" counts here; "01" or " 1" take the masked branch.
        if (rank.equals("1")){
            imageView.setVisibility(View.VISIBLE);
            tvNama.setText(nama);
            tvNama.setTextSize(16);
            tvNama.setTextColor(convertView.getResources().getColor(R.color.colorText));

        }  else {

            imageView.setVisibility(View.GONE);
            tvNama.setTextSize(14);

            // mask the name from the third character on
            for (int i = 2; i < nama.length(); i++) {
                // On API 19 and above only letters are masked, so "Budi 2" becomes "Bu** 2"; below
                // that every character from index 2 on is replaced, giving "Bu****". Each
                // replacement keeps the length, so the loop bound stays valid, and names shorter
                // than three characters pass through unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Character.isAlphabetic(nama.charAt(i))) {
                        nama = nama.substring(0, i) + '*' + nama.substring(i + 1);
                    }
                } else {
                    nama = nama.substring(0, i) + '*' + nama.substring(i + 1);
                }
            }
            tvNama.setText(nama);
            tvNama.setTextColor(convertView.getResources().getColor(R.color.colorPrimaryDark));
        }

        return convertView;
    }

}
