/*
 * Holds up to three ImageItems by slot index and exposes an adapter whose cells are the first
 * pickerLimit slots, drawn with PicSelectHelper's Cell. A tap on a slot stores it in
 * operatePosition before opening the shared camera and gallery chooser, and updateSelectItem(item)
 * then writes into that stored slot. Clearing or replacing a slot's picture reports the old
 * picture to the contact, and every change rebinds the whole adapter.
 */
package com.cynolia.goapp.util.picpicker;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pic.picker.bean.ImageItem;

import java.util.ArrayList;

/**
 * A picture group of fixed slots, one picture each (slot 0, 1, 2 for three certificates); the
 * limit says how many slots are shown. Tapping a slot makes it the operate position and offers
 * the camera or the gallery through the contact; the picture picked then goes into that slot.
 */
public class PicSelectMultiAddHelper {
    /** Path that getSelectPicList(true) gives a slot without a picture. */
    private static final String EMPTY_PATH = "/-";
    private static final int SLOTS = 3;

    private final PicSelectContact contact;
    private final int type;
    /**
     * The index is the slot number and null means empty. Slots beyond pickerLimit keep their
     * pictures but are neither shown nor listed.
     */
    private final ImageItem[] slots = new ImageItem[SLOTS];
    /**
     * Starts with one slot shown.
     */
    private int pickerLimit = 1;
    private int operatePosition = 0;

    private final RecyclerView.Adapter<PicSelectHelper.Cell> picSelectAdapter = new RecyclerView.Adapter<PicSelectHelper.Cell>() {
        @NonNull
        @Override
        public PicSelectHelper.Cell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PicSelectHelper.Cell(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull PicSelectHelper.Cell cell, int position) {
            ImageItem item = slots[position];
            if (item != null) {
                // A filled cell can be cleared with its mark, or tapped to pick a replacement for
                // the same slot.
                cell.show(item, v -> clear(cell.getBindingAdapterPosition()), v -> pick(cell.getBindingAdapterPosition()));
            } else {
                cell.showAdd(v -> pick(cell.getBindingAdapterPosition()));
            }
        }

        @Override
        public int getItemCount() {
            // One cell for each shown slot, filled or not, so the grid never grows past
            // pickerLimit.
            return pickerLimit;
        }
    };

    public PicSelectMultiAddHelper(PicSelectContact contact, int type) {
        this.contact = contact;
        this.type = type;
    }

    public RecyclerView.Adapter<?> getPicSelectAdapter() {
        return picSelectAdapter;
    }

    /** The pictures of the shown slots, empty slots left out. */
    public ArrayList<ImageItem> getSelectPicList() {
        return getSelectPicList(false);
    }

    /** With withEmpty, one item per shown slot, an empty slot given as an item with path "/-". */
    public ArrayList<ImageItem> getSelectPicList(boolean withEmpty) {
        ArrayList<ImageItem> list = new ArrayList<>();
        // Only shown slots count: with a limit of 2, slot 2 is skipped even if it holds a picture.
        for (int i = 0; i < pickerLimit; i++) {
            if (slots[i] != null) {
                list.add(slots[i]);
            } else if (withEmpty) {
                // For a limit of 3 with only slot 1 filled, withEmpty gives [/-, picture, /-],
                // which keeps slot order by list position.
                ImageItem empty = new ImageItem();
                empty.path = EMPTY_PATH;
                list.add(empty);
            }
        }
        return list;
    }

    public void setPickerLimit(int limit) {
        // Clamped to 0..3: 5 shows 3 slots and -1 shows none.
        pickerLimit = Math.max(0, Math.min(limit, SLOTS));
        picSelectAdapter.notifyDataSetChanged();
    }

    public int getOperatePosition() {
        return operatePosition;
    }

    /** Puts the picture into the slot last tapped. */
    public void updateSelectItem(ImageItem item) {
        updateSelectItem(item, operatePosition);
    }

    /** Puts the picture into the slot at position; a picture it replaces is removed through the contact. */
    public void updateSelectItem(ImageItem item, int position) {
        // Positions outside 0..2 are ignored and nothing is written.
        if (position < 0 || position >= SLOTS) return;
        ImageItem old = slots[position];
        // Putting the same item back does not report it as removed.
        if (old != null && old != item) contact.removeImageItem(type, old);
        slots[position] = item;
        picSelectAdapter.notifyDataSetChanged();
    }

    private void clear(int position) {
        // Clearing an empty slot does nothing and tells no one.
        if (position < 0 || position >= SLOTS || slots[position] == null) return;
        ImageItem old = slots[position];
        slots[position] = null;
        contact.removeImageItem(type, old);
        picSelectAdapter.notifyDataSetChanged();
    }

    private void pick(int position) {
        // NO_POSITION (-1) from a cell that is no longer bound is ignored, and operatePosition
        // stays unchanged.
        if (position < 0) return;
        operatePosition = position;
        // The gallery gets a fresh list of the shown pictures, with empty slots left out.
        PicSelectHelper.pick(contact, type, getSelectPicList());
    }
}
