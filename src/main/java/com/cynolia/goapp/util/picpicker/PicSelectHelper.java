/*
 * Keeps an ordered list of chosen ImageItems and exposes a RecyclerView adapter over it. The
 * adapter adds an add cell at the end while selection is enabled and the list is under the limit.
 * Tapping the add cell shows a chooser and hands the choice to the PicSelectContact together with
 * this helper's type. setSelectPicList and addToSelectList fill the list, and deleting a cell
 * removes the item here and tells the contact. Every change ends with notifyDataSetChanged, so the
 * adapter mirrors selectPicList. PicSelectMultiAddHelper reuses Cell and pick.
 */
package com.cynolia.goapp.util.picpicker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynolia.goapp.R;
import com.pic.picker.bean.ImageItem;

import java.util.ArrayList;

/**
 * The pictures chosen for one picture group of a form (type tells the groups apart in the contact's
 * calls): its adapter shows them with a delete mark each, and an add cell while fewer than the
 * limit are chosen. The add cell offers the camera or the gallery through the contact.
 */
public class PicSelectHelper {
    private final PicSelectContact contact;
    private final int type;
    private final ArrayList<ImageItem> selectPicList = new ArrayList<>();
    /**
     * Checked by getItemCount and addToSelectList. setSelectPicList and setPickerLimit don't trim
     * the list.
     */
    private int pickerLimit = 9;
    private boolean selectEnable = true;

    /**
     * Positions below the list size are pictures, and the single position after them, when
     * present, is the add cell.
     */
    private final RecyclerView.Adapter<Cell> picSelectAdapter = new RecyclerView.Adapter<Cell>() {
        @NonNull
        @Override
        public Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Cell(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull Cell cell, int position) {
            if (position < selectPicList.size()) {
                // The position is read when tapped through getBindingAdapterPosition, so the
                // cell's current place is used. A picture cell has no tap action of its own.
                cell.show(selectPicList.get(position), selectEnable ? v -> remove(cell.getBindingAdapterPosition()) : null, null);
            } else {
                // The live list is passed, not a copy.
                cell.showAdd(v -> pick(contact, type, selectPicList));
            }
        }

        @Override
        public int getItemCount() {
            // With 3 pictures and a limit of 9 there are 4 cells. With 9 pictures there are 9
            // cells and no add cell. When read-only, only the pictures are counted.
            return selectPicList.size() + (selectEnable && selectPicList.size() < pickerLimit ? 1 : 0);
        }
    };

    public PicSelectHelper(PicSelectContact contact) {
        this(contact, 0);
    }

    public PicSelectHelper(PicSelectContact contact, int type) {
        this.contact = contact;
        this.type = type;
    }

    public RecyclerView.Adapter<?> getPicSelectAdapter() {
        return picSelectAdapter;
    }

    /** The chosen pictures themselves (not a copy). */
    public ArrayList<ImageItem> getSelectPicList() {
        return selectPicList;
    }

    public void setSelectPicList(ArrayList<ImageItem> list) {
        selectPicList.clear();
        if (list != null) selectPicList.addAll(list);
        // The list is cleared and then copied, so later changes to list don't reach this helper,
        // and a null list empties it.
        picSelectAdapter.notifyDataSetChanged();
    }

    /** Adds the pictures in order until the limit is reached; the rest are left out. */
    public void addToSelectList(ArrayList<ImageItem> list) {
        if (list == null) return;
        for (ImageItem item : list) {
            // With 7 chosen and a limit of 9, only the first 2 of 5 new items are added.
            if (selectPicList.size() >= pickerLimit) break;
            selectPicList.add(item);
        }
        picSelectAdapter.notifyDataSetChanged();
    }

    public void setPickerLimit(int limit) {
        pickerLimit = limit;
        // A limit below the current count keeps the extra pictures, and only the add cell
        // disappears.
        picSelectAdapter.notifyDataSetChanged();
    }

    /** When false the pictures are only shown: no add cell and no delete marks. */
    public void setSelectEnable(boolean enable) {
        selectEnable = enable;
        picSelectAdapter.notifyDataSetChanged();
    }

    private void remove(int position) {
        // -1 (NO_POSITION) comes when the tapped cell has left the adapter, and such taps are
        // dropped.
        if (position < 0 || position >= selectPicList.size()) return;
        ImageItem item = selectPicList.remove(position);
        // The contact hears of each removal with this helper's type, after the item is already
        // gone from the list.
        contact.removeImageItem(type, item);
        picSelectAdapter.notifyDataSetChanged();
    }

    /** Asks whether to take a photo or choose from the gallery, and opens that through the contact. */
    static void pick(PicSelectContact contact, int type, ArrayList<ImageItem> selected) {
        // The dialog uses the contact's current Activity as its context.
        new AlertDialog.Builder(contact.getCurrentActivity())
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    // Item 0 opens the camera, which takes only the type. The other item opens the
                    // gallery with the selected list.
                    if (which == 0) contact.openTakePhotoActivity(type);
                    else contact.openGalleryActivity(type, selected);
                })
                .show();
    }

    /** One cell: a picture with its delete mark, or the add image. */
    static class Cell extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final TextView delete;

        Cell(ViewGroup parent) {
            // Both helpers inflate this one cell layout, and its image and delete views are looked
            // up once here.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_after_sale_photo, parent, false));
            image = itemView.findViewById(R.id.after_sale_photo);
            delete = itemView.findViewById(R.id.after_sale_photo_delete);
        }

        /** A picture still uploading (progress flag between 0 and 100) is shown faded. */
        void show(ImageItem item, View.OnClickListener onDelete, View.OnClickListener onClick) {
            // INVISIBLE rather than GONE keeps the cell the same size with or without the mark.
            delete.setVisibility(onDelete != null ? View.VISIBLE : View.INVISIBLE);
            delete.setOnClickListener(onDelete);
            // A null listener clears whatever the recycled cell was given the last time it was
            // used.
            itemView.setOnClickListener(onClick);
            // For example, flag 50 gives half alpha, while 0 and 100 show at full alpha.
            image.setAlpha(item.flag > 0 && item.flag < 100 ? 0.5f : 1f);
            Glide.with(image).load(item.path).error(R.drawable.img_error).into(image);
        }

        void showAdd(View.OnClickListener onAdd) {
            delete.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(onAdd);
            // Reset because the recycled cell may last have shown a faded, uploading picture.
            image.setAlpha(1f);
            Glide.with(image).load(R.drawable.img_add).into(image);
        }
    }
}
