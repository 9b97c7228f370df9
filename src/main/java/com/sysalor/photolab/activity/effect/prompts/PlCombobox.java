/*
 * Presents a prompt's choices as a dropdown Spinner that lists each value's title in list order.
 * getPromptView builds the adapter, stores the spinner in a field and restyles the selected view
 * on every selection. getValue and setValue then work with titles rather than value keys, and both
 * need getPromptView to have run first.
 */
package com.sysalor.photolab.activity.effect.prompts;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sysalor.photolab.R;
import com.sysalor.photolab.data.model.EffectPrompt;
import com.sysalor.photolab.data.model.EffectPromptValue;

import java.util.List;

public class PlCombobox extends PlPromptControl {

    public Spinner spinner;

    public PlCombobox(EffectPrompt prompt, Context context) {
        super(prompt, context);
    }

    private ArrayAdapter<CharSequence> getAdapterForList(List<EffectPromptValue> list)
    {
        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<>(getContext(), R.layout.pl_spinner_layout);
        for (EffectPromptValue value : list) {
            adapter.add(value.getTitle());
        }

        // The closed spinner uses pl_spinner_layout, while the opened list uses pl_spinner_item.
        adapter.setDropDownViewResource(R.layout.pl_spinner_item);

        return adapter;
    }

    @Override
    public View getPromptView() {

        Spinner spinner = new Spinner(getContext());
        spinner.setAdapter(getAdapterForList(this.getPrompt().getValues()));
        spinner.setBackgroundResource(R.mipmap.pl_dropdown);
        this.spinner = spinner;

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast relies on pl_spinner_layout inflating a TextView; the colour and
                // centring are applied again on every selection.
                TextView text = (TextView) view;
                text.setTextColor(getResources().getColor(R.color.pl_text));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing to do
            }
        });

        return spinner;
    }

    @Override
    public Object getValue() {
        return spinner.getSelectedItem();
    }

    @Override
    public void setValue(Object value) {
        // getPosition matches titles with equals and gives -1 when none matches; a null value
        // throws NullPointerException on toString.
        int pos = ((ArrayAdapter<CharSequence>)spinner.getAdapter()).getPosition(value.toString());
        spinner.setSelection(pos);
    }

}
