/*
 * Wraps an AlertDialog built from R.layout.dialog_text, with a title, a text body, an edit field
 * and cancel/confirm labels. Callers construct it, call create() to inflate the views and build
 * the dialog, chain the setters, then show(). Cancel dismisses through onClick; the confirm label
 * has no listener here, so callers attach one through getSureView().
 */
package com.valvarel.util.base;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.R;

@SuppressWarnings("deprecation")
public class TextDialog implements View.OnClickListener{

	private Context context;
    private android.support.v7.app.AlertDialog dialog;
    private LinearLayout rootView;
    private TextView titleView;
    private EditText editView;
    private TextView contentView;
    private TextView cancelView;
    private TextView sureView;

    public TextDialog(Context context){
    	this.context = context;
    }
    
    /**
     * Must run before any setter or getter that touches a view, because every view field stays
     * null until here.
     */
    public TextDialog create(){
    	// Inflated with no parent, so the root view's size comes from the dialog's setView.
    	rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_text, null);
    	titleView = (TextView) rootView.findViewById(R.id.alert_title);
    	cancelView = (TextView) rootView.findViewById(R.id.alert_cancel);
    	sureView = (TextView) rootView.findViewById(R.id.alert_sure);
    	contentView = (TextView) rootView.findViewById(R.id.alert_content);
    	editView = (EditText)rootView.findViewById(R.id.alert_edit);
    	// Only cancel is wired to this class's onClick; sureView gets its click handling from the
    	// caller.
    	cancelView.setOnClickListener(this);
        dialog = new android.support.v7.app.AlertDialog.Builder(context).setView(rootView).create();
    	// A touch outside the dialog also closes it.
    	dialog.setCanceledOnTouchOutside(true);
    	return this;
    }
    
    public TextDialog addView(View view){
    	contentView.setVisibility(View.GONE);
    	// Index 1 puts the view right after the root's first child, in front of the now-hidden
    	// content text.
    	rootView.addView(view, 1);
    	return this;
    }
    
    public TextDialog setContent(String content){
    	// The content is parsed as HTML, so tags such as <b> or <br> are rendered and not shown as
    	// text.
    	contentView.setText(Html.fromHtml(content));
    	return this;
    }
    
    public TextDialog showEdit(){
    	editView.setVisibility(View.VISIBLE);
    	contentView.setVisibility(View.GONE);
    	return this;
    }
    
    public TextDialog setSureText(String sure){
    	sureView.setVisibility(View.VISIBLE);
    	sureView.setText(Html.fromHtml(sure));
    	return this;
    }
    
    public EditText getEditView(){
    	return editView;
    }
    
    public TextDialog setTitle(String title){
    	titleView.setVisibility(View.VISIBLE);
    	titleView.setText(title);
    	return this;
    }
    
    public android.support.v7.app.AlertDialog getDialog(){
    	return dialog;
    }
    
    public void show(){
    	dialog.show();
    }
    
    public void dismiss(){
    	dialog.dismiss();
    }
    
    public TextView getCancelView(){
    	return cancelView;
    }
    
    public TextView getSureView(){
    	return sureView;
    }
    
    public TextView getContentView(){
    	return contentView;
    }

	@Override
	public void onClick(View v) {
		// Reached only from the cancel view, the one view registered here.
		dialog.dismiss();
	}
    
}
