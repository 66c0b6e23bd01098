package com.dorsavo.obd.connecteur.dlc.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dorsavo.obd.connecteur.dlc.R;

/**
 * A simple {@link DialogFragment} subclass.
 */
public class ChoiceDialog extends DialogFragment {

    AdapterView.OnItemClickListener mListener = null;
    /**
     * setData must be called before onCreateView, because the adapter reads mArray there. It is
     * kept in the saved state for a fragment that the framework re-creates.
     */
    String[] mArray = null;
    ListView mList = null;

    /**
     * This may be called before or after the view exists; set() applies it only once the list is
     * there.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
        set();
    }

    /**
     * Once onCreateView has put on the wrapper that dismisses the dialog, that wrapper stays: it
     * reads mListener at click time.
     */
    void set() {
        if (mList != null && mListener != null && mList.getOnItemClickListener() == null) {
            mList.setOnItemClickListener(mListener);
        }
    }

    public void setData(String[] array) {
        mArray = array;
    }

    /**
     * The framework re-creates the fragment through this constructor; the data comes back from
     * the saved state, the listener given through the setter does not.
     */
    public ChoiceDialog() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the dialog layout
        View modal = inflater.inflate(R.layout.fragment_choice_dialog, container, false);
        mList = modal.findViewById(R.id.dialog_list);
        if (savedInstanceState != null) {
            mArray = savedInstanceState.getStringArray("data");
        }
        if(mListener != null) {
            mList.setOnItemClickListener(mListener);
        }

        // getView is overridden below, so the resource id passed here is not used to build rows.
        MyAdapter adapter = new MyAdapter(getActivity(), R.id.dialog_list, mArray);
        mList.setAdapter(adapter);

        // This replaces the listener set above. Each click dismisses first, then forwards to
        // mListener read at click time.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(parent, view, position, id);
                }
            }
        });
        return modal;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("data", mArray);
    }

    class MyAdapter extends ArrayAdapter<String> {
        String[] data_;
        public MyAdapter(Context context, int textViewResourceId,
                         String[] objects) {
            super(context, textViewResourceId, objects);
            data_ = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());

            // Each row is inflated anew; convertView is not reused.
            View v = inflater.inflate(R.layout.item_choice_dialog, null);
            TextView text = v.findViewById(R.id.choice_dialog_text);
            text.setText(data_[position]);
            return v;

        }
    }

}
