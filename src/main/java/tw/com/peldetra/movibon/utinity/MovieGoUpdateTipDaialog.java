/*
 * An update notice dialog with a title, a content text and one button. Callers store the title,
 * the content and an optional listener before show(). onCreate inflates the layout, sets the
 * shared d_rate, scales the views, applies and bolds the title, bolds the button, and wires it.
 * Without a listener the button runs btn_click_default, which only dismisses. A supplied listener
 * replaces that default.
 */
package tw.com.peldetra.movibon.utinity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tw.com.peldetra.movibon.MyApplication;
import tw.com.peldetra.movibon.R;
import tw.com.peldetra.movibon.ViewTransform;

public class MovieGoUpdateTipDaialog extends AlertDialog {
    private Context context = null;

    private View view = null;
    /**
     * If the title or content is left null, its TextView shows empty text, because TextView treats
     * a null text as empty.
     */
    private String strTitle = null;
    private String strContnt = null;

    private View.OnClickListener updateclicklistener;

    public MovieGoUpdateTipDaialog(Context context) {
        super(context);
        this.context = context;
    }

    public MovieGoUpdateTipDaialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public MovieGoUpdateTipDaialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogv3_moviego_update_data_show);
        view = (LinearLayout) findViewById(R.id.linearlayout_view);
        setUISetting();
    }

    private void setUISetting() {
        MyApplication myapplication = (MyApplication) ((Activity) context).getApplication();
        myapplication.d_rate = myapplication.d_rate_w;
        // Scaling happens before the texts are set, so the title and content are applied to views
        // that are already resized.
        new ViewTransform((Activity) context).transform(view);
        ((TextView) findViewById(R.id.textview_center_title)).setText(strTitle);
        ((TextView) findViewById(R.id.textview_enter_content)).setText(strContnt);
        ((TextView) findViewById(R.id.textview_center_title)).getPaint().setFakeBoldText(true);
        ((Button) findViewById(R.id.button_content)).getPaint().setFakeBoldText(true);
        setUIAction();
    }

    /**
     * The listener is read when this runs. Once the dialog is created, calling this again after
     * setupdateclicklistener rebinds the button.
     */
    public void setUIAction() {
        if (updateclicklistener == null) {
            ((Button) findViewById(R.id.button_content)).setOnClickListener(btn_click_default);
        } else {
            ((Button) findViewById(R.id.button_content)).setOnClickListener(updateclicklistener);
        }
    }

    /**
     * This listener is built together with the dialog, and its dismiss() closes this dialog
     * instance.
     */
    private android.view.View.OnClickListener btn_click_default = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {

            dismiss();
        }
    };

    public void setTextViewTitle(String strTxitle) {
        this.strTitle = strTxitle;
    }

    public void setTextViewContent(String strContent) {
        this.strContnt = strContent;
    }

    public void setupdateclicklistener(View.OnClickListener updateclicklistener) {
        this.updateclicklistener = updateclicklistener;
    }

}
