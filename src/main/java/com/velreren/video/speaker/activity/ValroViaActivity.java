/*
 * Lists stored problem entries in a two-column grid. onCreate reads one string from AppPreferences
 * and splits it into entries on ||. AiAdapter then splits each entry on a single | to fill the two
 * text views of a ProblemHolder. For example, a|b||c gives two cells: a with b, and c with an
 * empty second text.
 */
package com.velreren.video.speaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.video.speaker.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.speaker.util.StringUtils2;

import player.module.AppPreferences;

public class ValroViaActivity extends Activity {
    private List<String> dataList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_valrovia);
        dataList=new ArrayList<>();
       String value= AppPreferences.getValroviaProblem(this);
       if(!StringUtils2.isEmptyString(value)){
          // split takes a regular expression, so both pipes are escaped. An empty or missing value
          // leaves dataList empty, and the grid shows nothing.
          String[] temp = value.split("\\|\\|");
          for (String v:temp){
              dataList.add(v);
          }
       }
        RecyclerView recyclerView= findViewById(R.id.recl);
        GridLayoutManager manager=new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new AiAdapter());
        super.onCreate(savedInstanceState);
    }

    class AiAdapter extends RecyclerView.Adapter<ProblemHolder> {

        @Override
        public int getItemCount() {
            return StringUtils2.isListEmpty(dataList)?0:dataList.size();
        }

        @Override
        public void onBindViewHolder(ProblemHolder holder, int position) {
            String e=dataList.get(position);
            // Only the first two pieces are shown. String.split drops trailing empty pieces, so an
            // entry like a| yields one piece and the second text becomes empty.
            String[] temp = e.split("\\|");
            holder.textView1.setText(temp[0]);
            holder.textView2.setText(temp.length > 1 ? temp[1] : "");
        }

        @NonNull
        @Override
        public ProblemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(ValroViaActivity.this).inflate(R.layout.valrovia_problem_item, parent, false);
            return new ProblemHolder(rootView);
        }

    }

    class ProblemHolder extends RecyclerView.ViewHolder {
        TextView textView1,textView2;

        public ProblemHolder(@NonNull View itemView) {
            super(itemView);
            textView1=itemView.findViewById(R.id.txt1);
            textView2=itemView.findViewById(R.id.txt2);
        }
    }
}
