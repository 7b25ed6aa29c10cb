/*
 * Gives on-demand access to two separator and nine score text views in an activity's layout. Each
 * getter runs findViewById on every call, stores the result in its field and returns it. A getter
 * must therefore be called after the activity has set its content view, or it returns null. No
 * view is cached between calls; each call repeats the lookup.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.widget.TextView;

import com.zenvatix.quickrank.R;

public class TextView_Nilai {

    /**
     * Only the activity persists between calls. Each view field is overwritten by its getter and
     * read nowhere else in this class.
     */
    private Activity activity;
    private TextView separator_nilai_satu, separator_nilai_dua;
    private TextView label_nilai_satu, label_nilai_dua,
            label_nilai_tiga, label_nilai_empat,
            label_nilai_lima, label_nilai_enam,
            label_nilai_tujuh, label_nilai_delapan,
            label_nilai_sembilan;

    public TextView_Nilai(Activity activity){
        this.activity = activity;
    }

    /**
     * Separator getters use separator_nilai_* ids, while the label getters map to tv_nilai_* ids,
     * not label_* ids.
     */
    public TextView getseparator_nilai_satu(){
        separator_nilai_satu = activity.findViewById(R.id.separator_nilai_satu);

        return separator_nilai_satu;
    }

    public TextView getseparator_nilai_dua(){
        separator_nilai_dua = activity.findViewById(R.id.separator_nilai_dua);

        return separator_nilai_dua;
    }

    /**
     * The nine label getters run from satu to sembilan and each maps to the tv_nilai id with the
     * same suffix.
     */
    public TextView getLabel_nilai_satu(){
        label_nilai_satu = activity.findViewById(R.id.tv_nilai_satu);

        return label_nilai_satu;
    }

    public TextView getLabel_nilai_dua(){
        label_nilai_dua = activity.findViewById(R.id.tv_nilai_dua);

        return label_nilai_dua;
    }

    public TextView getLabel_nilai_tiga(){
        label_nilai_tiga = activity.findViewById(R.id.tv_nilai_tiga);

        return label_nilai_tiga;
    }

    public TextView getLabel_nilai_empat(){
        label_nilai_empat = activity.findViewById(R.id.tv_nilai_empat);

        return label_nilai_empat;
    }

    public TextView getLabel_nilai_lima(){
        label_nilai_lima = activity.findViewById(R.id.tv_nilai_lima);

        return label_nilai_lima;
    }

    public TextView getLabel_nilai_enam(){
        label_nilai_enam = activity.findViewById(R.id.tv_nilai_enam);

        return label_nilai_enam;
    }

    public TextView getLabel_nilai_tujuh(){
        label_nilai_tujuh = activity.findViewById(R.id.tv_nilai_tujuh);

        return label_nilai_tujuh;
    }

    public TextView getLabel_nilai_delapan(){
        label_nilai_delapan = activity.findViewById(R.id.tv_nilai_delapan);

        return label_nilai_delapan;
    }

    public TextView getLabel_nilai_sembilan(){
        label_nilai_sembilan = activity.findViewById(R.id.tv_nilai_sembilan);

        return label_nilai_sembilan;
    }
}
