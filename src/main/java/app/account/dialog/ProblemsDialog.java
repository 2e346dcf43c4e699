/*
 * Wraps a bottom-anchored, full-width Dialog that shows a list of strings. The constructor builds
 * the view, the adapter and the dialog once. setProblems swaps the list contents,
 * setOnItemClickListener exposes row clicks, and show and dismiss forward to the dialog.
 */
package app.account.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.velreren.android.video.ui.account.R;

public class ProblemsDialog {

    private Dialog dialog;
    private ListView listView;
    private ArrayList<String> problems = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public ProblemsDialog(final Activity activity) {
        View root = View.inflate(activity, R.layout.psdk_dialog_problems, null);
        // The exit view closes the dialog; the dialog field is assigned further down in this
        // constructor, before any click can arrive.
        root.findViewById(R.id.phone_my_account_region_choice_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        listView = (ListView) root.findViewById(R.id.lv_problems);

        // The layout resource passed is 0 because getView inflates its own row layout and never
        // uses it.
        adapter = new ArrayAdapter<String>(activity, 0, problems) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.psdk_dialog_problems_item, null);
                }
                final String problem = problems.get(position);
                TextView tvProblem = (TextView) convertView.findViewById(R.id.tv_problem);
                // The first row gets a different background from the others. Both branches set one
                // because recycled rows may still carry the other background.
                if (position == 0) {
                    tvProblem.setBackgroundResource(R.drawable.psdk_selector_dialog_top);
                } else {
                    tvProblem.setBackgroundResource(R.drawable.psdk_phone_setting_card_item_bg);
                }
                tvProblem.setText(problem);
                return convertView;
            }
        };
        listView.setAdapter(adapter);

        dialog = new Dialog(activity, R.style.psdk_passport_bottom_dialog);
        dialog.setContentView(root);
        final WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Replaces rather than appends: the adapter holds this same list, so clearing it, refilling it
     * and notifying redraws the rows. Calling with no arguments empties the list.
     */
    public void setProblems(String... problems) {
        this.problems.clear();
        this.problems.addAll(Arrays.asList(problems));
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    public void show() {
        dialog.show();
    }
}
