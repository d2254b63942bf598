/*
 * Multi-select counterpart of SingleCategoriesActivity: it shows the subcategories passed in by
 * the caller in a three-column grid, lets the user toggle any number of them, and returns the
 * chosen names and ids as comma-separated strings. onCreate marks the items named in the incoming
 * selection string and gives the same list to the inner adapter, whose taps flip each item's flag
 * in place. Done joins the flagged items into subcategory and subcategoryId. The overridden
 * finish() sends them with RESULT_OK, or sends RESULT_CANCELED for any other exit.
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

public class SubCategoriesActivity extends AppCompatActivity implements View.OnClickListener {

    AdapterClass mAdapter;
    RecyclerView recyclerView;
    /**
     * Set only from the launching Intent. The adapter shares this list, so the toggles made in the
     * grid are what Done reads.
     */
    private ArrayList<Categories> CategoryDatas;
    ImageView ivBack, ivDone;
    TextView tvNoData, tvTitle, tvHeader;
    String subcategory = "", subcategoryId = "";
    Context context;
    String selectedsubCategory ="";
    boolean fromBack = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the single-category layout; the header and title are replaced below with
        // subcategory text.
        setContentView(R.layout.activity_category);


        context = this;
        String language = Preference.getInstance(context).getString("en");
        LocaleHelper.onCreate(context, language);

        Intent intent = getIntent();
        if(intent != null){
            // The caller passes the subcategory list as a Serializable extra and the current
            // selection as a comma-separated string of names, which may be absent.
            CategoryDatas = (ArrayList<Categories>) intent.getSerializableExtra("subcategory");
            selectedsubCategory = intent.getStringExtra("selected_subcategory");

        }
        // preselect every name from the comma-separated list
        if(selectedsubCategory!=null && !selectedsubCategory.equals("")){
            // Pieces are compared exactly as split, without trimming, and ignoring case. Example:
            // "Fruit,veg" marks items named "fruit" and "Veg", but a piece " veg" with a leading
            // space would not match "Veg".
            String array[] = selectedsubCategory.split(",");

            for(int i = 0;i < CategoryDatas.size();i++){
                for(String text: array){
                    if(text.equalsIgnoreCase(CategoryDatas.get(i).getName())){
                        CategoryDatas.get(i).setSelected(1);
                    }
                }
            }
        }


        tvNoData = findViewById(R.id.tvNoData);

        tvTitle = findViewById(R.id.tvTitle);
        tvHeader = findViewById(R.id.tvHeader);

        tvHeader.setText(getResources().getString(R.string.select_sub_cat));
        tvTitle.setText(getResources().getString(R.string.subCatgeory));
        tvNoData.setVisibility(View.GONE);
        ivBack = findViewById(R.id.ivBack);
        ivDone = findViewById(R.id.ivDone);

        ivBack.setOnClickListener(this);
        ivDone.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);

        GridLayoutManager mLayoutManager = new GridLayoutManager(SubCategoriesActivity.this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter shares CategoryDatas rather than copying it, so its toggles land on the
        // objects Done scans.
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
                // Reset here so that each Done builds the strings from scratch instead of
                // appending to an earlier result.
                subcategory = "";
                subcategoryId = "";

                // Items are joined in list order, each followed by a comma. Example: A (id 3) and
                // C (id 7) selected gives "A,C," and "3,7," before the trim below.
                for (int i = 0; i < CategoryDatas.size(); i++) {
                    if (CategoryDatas.get(i).getSelected() == 1) {
                        subcategory = subcategory + CategoryDatas.get(i).getName() + ",";
                        subcategoryId = subcategoryId + CategoryDatas.get(i).getId() + ",";


                    }
                }

                // drop the trailing comma
                if(subcategory.length() > 0) {
                    // Both strings gain one comma per selected item, so checking one length covers
                    // both. With nothing selected both stay empty and are still returned with
                    // RESULT_OK.
                    subcategory = subcategory.substring(0, subcategory.length() - 1);
                    subcategoryId = subcategoryId.substring(0, subcategoryId.length() - 1);
                }

                finish();
                break;
        }
    }

    /**
     * Binds rows the same way as the single-choice adapter, but a tap toggles only the tapped
     * item, so any number of items can be selected.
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
            // Picasso; a null or empty name shows the no_image drawable.
            if (categoryDatas.get(position).getImage()!=null && !categoryDatas.get(position).getImage().equals("")) {
                Picasso.with(SubCategoriesActivity.this)
                        .load("https://marketplace.example/app/webroot/files/categories/" + categoryDatas.get(position).getImage())
                        .into(holder.iv);
            } else {
                Picasso.with(SubCategoriesActivity.this)
                        .load(R.drawable.no_image)
                        .into(holder.iv);
            }

            // Only 0 is drawn unselected; any other value gets the selected look.
            if (categoryDatas.get(position).getSelected() == 0) {
                holder.iv.setColorFilter(ContextCompat.getColor(SubCategoriesActivity.this, R.color.colorPrimaryDark));
                holder.tvName.setTextColor(ContextCompat.getColor(SubCategoriesActivity.this, R.color.colorPrimaryDark));
                holder.ll.setBackgroundResource(R.drawable.rectangle_white_rounded);
            } else {
                holder.iv.setColorFilter(ContextCompat.getColor(SubCategoriesActivity.this, R.color.colorPrimary));
                holder.tvName.setTextColor(ContextCompat.getColor(SubCategoriesActivity.this, R.color.colorPrimary));
                holder.ll.setBackgroundResource(R.drawable.rectangle_blue_rounded);
            }

            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the item at the position captured at bind time, and a flag other
                    // than 0 or 1 becomes 0. notifyDataSetChanged then rebinds every row to redraw
                    // the colours.
                    if(categoryDatas.get(position).getSelected() == 0){
                        categoryDatas.get(position).setSelected(1);
                    }else {
                        categoryDatas.get(position).setSelected(0);
                    }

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

    /**
     * Shows msg through MyCustomeToast with this activity as its context.
     */
    public void showToast(String msg) {
        MyCustomeToast toast = new MyCustomeToast();
        toast.showToast(this, msg);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();

        // Only Done clears fromBack, so the ivBack tap and the system back both cancel.
        if (fromBack) {
            setResult(RESULT_CANCELED, intent);
        } else {
            // The keys differ from the single-category result: "sub_category" and
            // "sub_category_id". Each holds a comma-separated list, and the names and ids are in
            // matching order.
            intent.putExtra("sub_category", subcategory);
            intent.putExtra("sub_category_id", subcategoryId);

            setResult(RESULT_OK, intent);
        }

        super.finish();
    }
}
