/*
 * Shows the keys of the shared Icons map, minus one excluded entry, as a grid. It returns the
 * tapped key as the "icon_name" extra with RESULT_OK. initIcons fills the list before the adapter
 * is built, and the click handler reads that same list by position. The back arrow closes without
 * setting a result.
 */
package com.teltalix.mexpense.category;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.teltalix.mexpense.R;
import com.teltalix.mexpense.adapter.Category_Icon_Activity_Adapter;
import com.teltalix.mexpense.utils.Icons;

import java.util.ArrayList;
import java.util.Set;

public class Category_Icon_Activity extends AppCompatActivity {
     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_category_icon);

          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
              getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
              getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
              getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_color));
          }

          gv=(GridView)findViewById(R.id.gridView1);
          // This must run before the adapter is created. It replaces _icons with a new list, and
          // the adapter gets whichever list the field holds at that moment.
          initIcons();

          Category_Icon_Activity_Adapter adapter=new Category_Icon_Activity_Adapter(this,_icons);
          gv.setAdapter(adapter);
          gv.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent=new Intent();
               // position indexes the same list the adapter shows, so the returned name is the
               // tapped cell's key.
               intent.putExtra("icon_name",_icons.get(position));
              setResult(RESULT_OK,intent);
              finish();
          });
          ImageView iv_back=(ImageView)findViewById(R.id.ImageView22);

          iv_back.setOnClickListener(view -> {
              finish();
          });
     }

    GridView gv;
    ArrayList<String> _icons=new ArrayList<>();
     private void initIcons()
    {
          Icons.initializeIconsList();
          Set<String> keySet = Icons._icons.keySet();
          _icons = new ArrayList<String>(keySet);
          // icnCustome is never offered as a choice. It leaves this copy only, not the shared map.
          _icons.remove("icnCustome");

    }
}
