/*
 * Gives access to nine score input fields of the Activity's layout, indexed 0 to 8. Each getter
 * looks its field up by id on every call, stores it in the matching public field and returns it.
 * So a field is null until its getter has run, and it always follows the Activity's current
 * content view.
 */
package com.zenvatix.quickrank.view;

import android.app.Activity;
import android.widget.EditText;

import com.zenvatix.quickrank.R;

public class Edittext_Nilai {
    public Activity activity;
    public EditText et_nilai0;
    public EditText et_nilai1;
    public EditText et_nilai2;
    public EditText et_nilai3;
    public EditText et_nilai4;
    public EditText et_nilai5;
    public EditText et_nilai6;
    public EditText et_nilai7;
    public EditText et_nilai8;

    /**
     * Keeps only the Activity. No view is looked up until a getter runs, so this can be built
     * before the layout is set.
     */
    public Edittext_Nilai(Activity activity) {
        this.activity = activity;
    }

    public EditText getEt_nilai0() {
        et_nilai0 =  activity.findViewById(R.id.et_nilai_satu);
        return et_nilai0;
    }

    public EditText getEt_nilai1() {
        et_nilai1 =  activity.findViewById(R.id.et_nilai_dua);
        return et_nilai1;
    }

    public EditText getEt_nilai2() {
        et_nilai2 =  activity.findViewById(R.id.et_nilai_tiga);
        return et_nilai2;
    }

    public EditText getEt_nilai3() {
        et_nilai3 =  activity.findViewById(R.id.et_nilai_empat);
        return et_nilai3;
    }

    public EditText getEt_nilai4() {
        et_nilai4 =  activity.findViewById(R.id.et_nilai_lima);
        return et_nilai4;
    }

    public EditText getEt_nilai5() {
        et_nilai5 =  activity.findViewById(R.id.et_nilai_enam);
        return et_nilai5;
    }

    public EditText getEt_nilai6() {
        et_nilai6 =  activity.findViewById(R.id.et_nilai_tujuh);
        return et_nilai6;
    }

    public EditText getEt_nilai7() {
        et_nilai7 =  activity.findViewById(R.id.et_nilai_delapan);
        return et_nilai7;
    }

    public EditText getEt_nilai8() {
        et_nilai8 =  activity.findViewById(R.id.et_nilai_sembilan);
        return et_nilai8;
    }
}
