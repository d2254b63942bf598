/*
 * Shows a three-column grid of the categories passed in by the caller and returns the one the user
 * picks. onCreate takes the list and a previously chosen name from the launching Intent, marks the
 * matching item, and gives the same list to the inner adapter. Taps in the adapter change the
 * items' selected flags in place. The Done tap reads those flags back into category and
 * categoryId, and the overridden finish() turns them into the result Intent, or into
 * RESULT_CANCELED when the exit was not through Done.
 */
package co.ls.logicsticmarket.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ls.logicsticmarket.Model.Categories;
import co.ls.logicsticmarket.R;
import co.ls.logicsticmarket.Utility.LocaleHelper;
import co.ls.logicsticmarket.Utility.MyCustomeToast;
import co.ls.logicsticmarket.Utility.Preference;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SingleCategoriesActivity extends AppCompatActivity implements View.OnClickListener {
    AdapterClass mAdapter;
    RecyclerView recyclerView;
    /**
     * Replaced in onCreate by the list from the launching Intent. The adapter holds this same list
     * object, so the flags it changes are the ones the Done tap reads.
     */
    ArrayList<Categories> CategoryDatas = new ArrayList<>();
    ImageView ivBack, ivDone;
    TextView tvNoData;
    /**
     * These stay empty unless Done finds an item whose flag is exactly 1; finish() sends them as
     * the result extras.
     */
    String category = "", categoryId = "";
    Context context;
    String selectedCategory ="";
    /**
     * Only Done sets this to false. Any other exit (the ivBack tap or the system back) reports
     * RESULT_CANCELED, so the caller keeps its selection.
     */
    boolean fromBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        context = this;

        // The stored language is kept under the key "en". SplashScreen writes "en" there when it
        // is empty, and LocaleHelper applies it to this context.
        String language = Preference.getInstance(context).getString("en");
        LocaleHelper.onCreate(context, language);

        Intent intent = getIntent();
        if (intent != null) {
            // The caller passes the full list as a Serializable extra and the previously chosen
            // name as a string.
            CategoryDatas = (ArrayList<Categories>) intent.getSerializableExtra("category");
            selectedCategory = intent.getStringExtra("selected_category");
        }

        tvNoData = findViewById(R.id.tvNoData);

        tvNoData.setVisibility(View.GONE);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);

        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);

        GridLayoutManager mLayoutManager = new GridLayoutManager(SingleCategoriesActivity.this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Matching is by name, ignoring case, and only sets flags; flags already set on the
        // incoming items are kept. A null name matches nothing, because equalsIgnoreCase(null) is
        // false. Example: selected "books" marks an item named "Books".
        for (int i = 0; i < CategoryDatas.size(); i++) {
            if(CategoryDatas.get(i).getName().equalsIgnoreCase(selectedCategory)){
                CategoryDatas.get(i).setSelected(1);
            }
        }


        mAdapter = new AdapterClass(CategoryDatas);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                fromBack = true;
                finish();
                break;

            case R.id.ivDone:
                fromBack = false;
                // Scans every item and keeps the last one whose flag is 1; after any grid tap only
                // one can be set. Example: with [A, B, C] and B selected, category becomes "B" and
                // categoryId becomes B's id.
                for (int i = 0; i < CategoryDatas.size(); i++) {
                    if (CategoryDatas.get(i).getSelected() == 1) {
                        category = CategoryDatas.get(i).getName();
                        categoryId = CategoryDatas.get(i).getId();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Binds each Categories item to a row_category cell and sets selection flags on tap. It works
     * on the activity's list directly rather than on a copy.
     */
    class AdapterClass extends RecyclerView.Adapter<AdapterClass.MyViewHolder> {
        private ArrayList<Categories> categoryDatas;

        AdapterClass(ArrayList<Categories> categoryData) {
            this.categoryDatas = categoryData;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_category, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            Categories categoryData = categoryDatas.get(position);

            holder.tvName.setText(categoryData.getName());

            // A non-empty image name is appended to the categories file address and loaded by
            // Picasso; a null or empty name shows the no_image drawable instead.
            if (categoryDatas.get(position).getImage()!=null && !categoryDatas.get(position).getImage().equals("")) {
                Picasso.with(SingleCategoriesActivity.this)
                        .load("https://marketplace.example/app/webroot/files/categories/" + categoryDatas.get(position).getImage())
                        .into(holder.iv);
            } else {
                Picasso.with(SingleCategoriesActivity.this)
                        .load(R.drawable.no_image)
                        .into(holder.iv);
            }

            // Only 0 gets the unselected look (dark tint, white rounded background). Any other
            // value is drawn as selected, while Done accepts only exactly 1.
            if (categoryDatas.get(position).getSelected() == 0) {
                holder.iv.setColorFilter(ContextCompat.getColor(SingleCategoriesActivity.this, R.color.colorPrimaryDark));
                holder.tvName.setTextColor(ContextCompat.getColor(SingleCategoriesActivity.this, R.color.colorPrimaryDark));
                holder.ll.setBackgroundResource(R.drawable.rectangle_white_rounded);
            } else {
                holder.iv.setColorFilter(ContextCompat.getColor(SingleCategoriesActivity.this, R.color.colorPrimary));
                holder.tvName.setTextColor(ContextCompat.getColor(SingleCategoriesActivity.this, R.color.colorPrimary));
                holder.ll.setBackgroundResource(R.drawable.rectangle_blue_rounded);
            }

            // single choice: clear all, then select the tapped item
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < categoryDatas.size(); i++) {
                        categoryDatas.get(i).setSelected(0);
                    }
                    // position is the one captured at bind time. notifyDataSetChanged rebinds
                    // every row, so the previously selected cell loses its highlight too.
                    categoryDatas.get(position).setSelected(1);
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return categoryDatas.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            ImageView iv;
            LinearLayout ll;

            MyViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tvName);
                iv = view.findViewById(R.id.iv);
                ll = view.findViewById(R.id.ll);
            }
        }
    }

    public void showToast(String msg) {
        MyCustomeToast toast = new MyCustomeToast();
        toast.showToast(this, msg);
    }


    @Override
    public void finish() {
        // Runs on every way out, including the ivBack tap, Done and any other call to finish(). On
        // a cancel the empty Intent is still attached to RESULT_CANCELED.
        Intent intent = new Intent();

        if (fromBack) {
            setResult(RESULT_CANCELED, intent);
        } else {
            // The caller reads "category" for the name and "category_id" for the id. Both are
            // empty if Done found nothing selected.
            intent.putExtra("category", category);
            intent.putExtra("category_id", categoryId);

            setResult(RESULT_OK, intent);
        }

        super.finish();
    }
}
