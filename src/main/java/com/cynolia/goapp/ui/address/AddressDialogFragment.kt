/*
 * Shows a bottom action sheet for a single address, offering "set as default" and "delete". Each
 * button opens an XDialog confirmation and then dismisses this fragment at once. Confirming posts
 * AddressSetDefaultEvent or AddressDeleteEvent with addressId on EventBus, so the actual work is
 * left to subscribers. onCreateDialog builds the AlertDialog from dialog_address, and
 * onActivityCreated then stretches its window to full width at the bottom of the screen with a
 * dimmed background.
 */
package com.cynolia.goapp.ui.address

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment

import com.bese.widget.dialog.DialogListener
import com.bese.widget.dialog.XDialog
import com.cynolia.goapp.R
import com.cynolia.goapp.constant.AddressDeleteEvent
import com.cynolia.goapp.constant.AddressSetDefaultEvent

import org.greenrobot.eventbus.EventBus

class AddressDialogFragment(var addressId:String?,var isShowDefault:Boolean) : AppCompatDialogFragment() {

    /**
     * Used when the framework re-creates the fragment without arguments, which leaves a null id
     * and hides the default button.
     */
    constructor() : this(null, false)

    private var btnDefault:TextView?=null
    private var btnDelete:TextView?=null
    private var defaultLine:View?=null
    /**
     * The window exists only after onCreateDialog has run, so its padding, size, dim and gravity
     * are adjusted here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        dialog?.window?.let {window->
            window.decorView?.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp?.dimAmount = 0.8f
            lp?.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
        super.onActivityCreated(savedInstanceState)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.Dialog_Fullscreen_Bottom)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_address, null)
        initView(view)
        builder.setView(view)
        return builder.create()
    }

    private fun initView(view:View) {
        btnDefault = view.findViewById(R.id.address_set_default)
        defaultLine = view.findViewById(R.id.address_dialog_line)
        btnDelete = view.findViewById(R.id.address_delete)
        // Hides the divider line together with the button so that no stray separator is left.
        if (!isShowDefault) {
            btnDefault?.visibility = View.GONE
            defaultLine?.visibility = View.GONE
        }

        // Choosing cancel in the confirmation posts nothing.
        btnDefault?.setOnClickListener {
            XDialog(requireContext()).setTitle("确定设为默认地址吗？")
                .setEnterText("确定")
                .setCancelText("取消")
                .setListener(object :DialogListener{
                    override fun doEnter(view: Dialog?) {
                        EventBus.getDefault().post(AddressSetDefaultEvent(addressId))
                    }
                }).build()
            // Dismissal happens right after the confirmation is built, not after the user answers,
            // so the event comes only from the confirmation's listener.
            this.dismiss()
        }

        // Follows the same flow as the default button but posts AddressDeleteEvent instead.
        btnDelete?.setOnClickListener {
            XDialog(requireContext()).setTitle("确定要删除该地址？")
                .setEnterText("确定")
                .setCancelText("取消")
                .setListener(object :DialogListener{
                    override fun doEnter(view: Dialog?) {
                        EventBus.getDefault().post(AddressDeleteEvent(addressId))
                    }
                }).build()
            this.dismiss()
        }
    }

}
