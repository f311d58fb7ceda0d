/*
 * Collects a student's subsidy application (name, ID card number, student roll number, school,
 * class, guardian phone and district) and submits it over HTTP, or shows an earlier application
 * read-only. On start the screen queries by the logged-in user id. The query result either unlocks
 * the form, or fills it, locks it and labels the button by audit status. Pressing the button
 * validates the fields in order and asks for confirmation, then sends an add request. A successful
 * add chains a rank request whose result appears in a dialog that closes the screen. Every request
 * reports to the same onSuccess and onError, which pick a branch by the request code carried back
 * in the response or error.
 */
package com.minozo.hefeisport.module.home.fitnessSubsidies

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.torsano.lib.core.utils.ExActivity
import com.torsano.lib.core.utils.ExLog
import com.torsano.lib.http.ExHttp
import com.torsano.lib.http.entry.ExError
import com.torsano.lib.http.entry.ExResponse
import com.minozo.hefeisport.R
import com.minozo.hefeisport.bean.response.NetFitnessSubsidiesResponse
import com.minozo.hefeisport.core.BaseActivity
import com.minozo.hefeisport.core.GXApplication
import com.minozo.hefeisport.core.GXHttp
import com.minozo.hefeisport.core.view.GXNavigationBar
import com.minozo.hefeisport.dialog.DialogOfConfirm
import com.minozo.hefeisport.dialog.DialogOfEventsSubjectFieldList
import com.minozo.hefeisport.ext.checkHttpCallback
import com.minozo.hefeisport.ext.hideProgress
import com.minozo.hefeisport.ext.showProgress
import com.minozo.hefeisport.ext.showToast
import com.minozo.hefeisport.http.net.GXFitnessSubsidies
import com.minozo.hefeisport.module.home.events.adapter.EventsSubFieldListAdapter
import com.minozo.hefeisport.utils.StringUtil
import com.minozo.hefeisport.view.GXToast

class FitnessSubsidiesActivity :
        BaseActivity<FitnessSubsidiesPresenter, IFitnessSubsidiesView>(),
        IFitnessSubsidiesView,
        ExHttp.RequestCallback {


    /**
     * applyStatus lives in the companion object, so it outlives this screen and is shared by every
     * instance. isApplied (below) belongs to this screen; it is set only by a query result and
     * read before any submit.
     */
    companion object {

        val TAG = FitnessSubsidiesActivity::class.java.name

        /**
         * Request codes are passed to each GXFitnessSubsidies call and read back from
         * response.what or error.what to choose the handling branch, so the three values must stay
         * distinct.
         */
        private const val WHAT_REQUEST_ADD = 1

        private const val WHAT_REQUEST_QUERY = 2

        private const val WHAT_REQUEST_SORT = 3

        /**
         * Written only from a successful query result, and branched on right after in the same
         * callback.
         */
        private var applyStatus = 0

        /**
         * Opens the screen with an empty Bundle, so nothing is passed in and all prior state comes
         * from the query.
         */
        fun start(activity: Activity) {
            ExActivity.start(activity, FitnessSubsidiesActivity::class.java, Bundle())
        }
    }

    private var isApplied = false

    /**
     * Holds the district picked in the dialog and stays empty until a pick. It is sent as the last
     * value of the add request, and while it is empty submission is refused.
     */
    var addressValue = ""

    override fun onInterceptGXNavigationBar(): Boolean {
        return false
    }

    override fun initNavigationBar(navigationBar: GXNavigationBar) {
        super.initNavigationBar(navigationBar)
        navigationBar.setTitle("申请人信息")
        navigationBar.ivLeft.visibility = View.VISIBLE
    }

    override fun exInitView() {
        super.exInitView()
        findViewById<TextView>(R.id.tv_event_description).paint.setFakeBoldText(true)

        findViewById<TextView>(R.id.fitness_subsides_sure_tv).let {
            it.setOnClickListener {

                // Once a record has been loaded, the button does nothing, so no second application
                // starts from this screen.
                ExLog.e("isApplied------>${isApplied}")
                if (isApplied) {
                    return@setOnClickListener
                }

                // Fields are read as typed, with no trimming here, so what StringUtil.isNull
                // accepts decides what counts as empty.
                val name = findViewById<EditText>(R.id.fitness_subsides_name_et).text.toString()
                val id = findViewById<EditText>(R.id.fitness_subsides_id_et).text.toString()
                val roll = findViewById<EditText>(R.id.fitness_subsides_roll_et).text.toString()
                val school = findViewById<EditText>(R.id.fitness_subsides_school_et).text.toString()
                val classname = findViewById<EditText>(R.id.fitness_subsides_class_et).text.toString()
                val phone = findViewById<EditText>(R.id.fitness_subsides_phone_et).text.toString()

                // Checks stop at the first failure with a single toast; with both name and phone
                // empty, only the name prompt shows.
                if (StringUtil.isNull(name)) {
                    GXToast.getInstance().show("请输入姓名！")
                    return@setOnClickListener
                }

                if (StringUtil.isNull(id)) {
                    GXToast.getInstance().show("请输入身份证号！")
                    return@setOnClickListener
                }

                if (StringUtil.isNull(roll)) {
                    GXToast.getInstance().show("请输入学籍号！")
                    return@setOnClickListener
                }

                if (StringUtil.isNull(school)) {
                    GXToast.getInstance().show("请输入学校！")
                    return@setOnClickListener
                }

                if (StringUtil.isNull(classname)) {
                    GXToast.getInstance().show("请输入班级！")
                    return@setOnClickListener
                }

                if (StringUtil.isNull(phone)) {
                    GXToast.getInstance().show("请输入监护人手机号！")
                    return@setOnClickListener
                }

                // Format is tested only after the phone is known to be non-empty, so an empty
                // phone gets the "enter guardian phone" prompt rather than the format one.
                if (!StringUtil.isPhoneNumber(phone)) {
                    GXToast.getInstance().show("请输入正确的手机号！")
                    return@setOnClickListener
                }

                ExLog.e("addressValue------>${addressValue}")
                // The district comes from the picker rather than a text field, and it is checked
                // last.
                if (StringUtil.isNull(addressValue)) {
                    GXToast.getInstance().show("请选择学校所在区县！")
                    return@setOnClickListener
                }

                // Nothing is sent yet; the validated values wait in the confirmation dialog until
                // its right button is pressed.
                showDialogOfTip(name, id, roll, school, classname, phone)
            }
        }


        var adapter = EventsSubFieldListAdapter(getMContext())
        findViewById<TextView>(R.id.fitness_subsides_school_adress_tv).apply {
            this.setOnClickListener {
                // Offers nine districts. The chosen text is shown on the label and sent unchanged
                // as addressValue.
                var list = listOf("瑶海区", "庐阳区", "蜀山区", "包河区",
                        "长丰县", "肥东县", "肥西县", "庐江县", "巢湖市")

                // The current addressValue goes in with the list. The click handler reads the
                // chosen item from the clicked view's wheelItem tag and uses its string form.
                DialogOfEventsSubjectFieldList.show(getMActivity(), list, addressValue, View.OnClickListener {
                    var value = it.getTag(R.id.wheelItem).toString()
                    findViewById<TextView>(R.id.fitness_subsides_school_adress_tv).text = value
                    addressValue = value
                    adapter.notifyDataSetChanged()
                })
            }
        }
    }

    /**
     * The existing application is queried only when a logged-in user id exists. Otherwise the
     * fields keep their layout state and isApplied stays false.
     */
    override fun exInitAfter() {
        super.exInitAfter()

        val userId = GXApplication.getInstance().adminUser.getLoginUser()?.userInfo?.id
        if (userId != null) {
            GXFitnessSubsidies.requestOfQuery(WHAT_REQUEST_QUERY,
                    this@FitnessSubsidiesActivity,
                    userId)
        }

    }

    override fun getPresenterClass(): Class<FitnessSubsidiesPresenter> {
        return FitnessSubsidiesPresenter::class.java
    }

    override fun getViewClass(): Class<IFitnessSubsidiesView> {
        return IFitnessSubsidiesView::class.java
    }

    override fun exInitLayout(): Int {
        return R.layout.activity_fitness_subsidies
    }


    override fun onSuccess(response: ExResponse) {
        // When checkHttpCallback says no, the method returns before hideProgress, so no view is
        // touched.
        if (!checkHttpCallback(this)) {
            return
        }
        hideProgress(this)
        // GXHttp.isSuccess splits accepted responses from rejected ones, and each half then routes
        // by response.what.
        if (GXHttp.isSuccess(response)) {
            when (response.what) {
                WHAT_REQUEST_ADD -> {
                    ExLog.e("添加成功！")
                    // A successful add at once requests the applicant's rank. Progress is not
                    // shown again for this follow-up call.
                    GXFitnessSubsidies.requestOfSort(WHAT_REQUEST_SORT, this)
                }

                WHAT_REQUEST_QUERY -> {
                    ExLog.e("查询成功！")

                    var bean = response.response as NetFitnessSubsidiesResponse
                    var info = bean.getBody()
                    // A null body means no earlier application. Every input and the district label
                    // are enabled, and the button gets the active background and the confirm
                    // label.
                    if (info == null) {
                        isApplied = false
                        findViewById<EditText>(R.id.fitness_subsides_name_et).setEnabled(true)
                        findViewById<EditText>(R.id.fitness_subsides_id_et).setEnabled(true)
                        findViewById<EditText>(R.id.fitness_subsides_roll_et).setEnabled(true)
                        findViewById<EditText>(R.id.fitness_subsides_school_et).setEnabled(true)
                        findViewById<EditText>(R.id.fitness_subsides_class_et).setEnabled(true)
                        findViewById<TextView>(R.id.fitness_subsides_school_adress_tv).setEnabled(true)
                        findViewById<EditText>(R.id.fitness_subsides_phone_et).setEnabled(true)
                        findViewById<TextView>(R.id.fitness_subsides_sure_tv).setBackgroundResource(R.drawable.shape_button_bottom_37c971)
                        findViewById<TextView>(R.id.fitness_subsides_sure_tv).setText("确认")
                        return
                    }

                    // An existing application is shown read-only with the district text.
                    // addressValue is left untouched, and submission is blocked by isApplied
                    // instead.
                    findViewById<EditText>(R.id.fitness_subsides_name_et).setText(info?.getName())
                    findViewById<EditText>(R.id.fitness_subsides_id_et).setText(info!!.getIdCard())
                    findViewById<EditText>(R.id.fitness_subsides_roll_et).setText(info.getStudentNumber())
                    findViewById<EditText>(R.id.fitness_subsides_school_et).setText(info.getSchool())
                    findViewById<EditText>(R.id.fitness_subsides_class_et).setText(info.getStudentClass())
                    findViewById<EditText>(R.id.fitness_subsides_phone_et).setText(info.getMobile())

                    findViewById<TextView>(R.id.fitness_subsides_school_adress_tv).setText(info?.getDistrict())


                    // Set before the status branch, so the button's listener ignores every later
                    // click on this screen.
                    isApplied = true
                    applyStatus = (info.getAuditStatus())
                    findViewById<EditText>(R.id.fitness_subsides_name_et).setEnabled(false)
                    findViewById<EditText>(R.id.fitness_subsides_id_et).setEnabled(false)
                    findViewById<EditText>(R.id.fitness_subsides_roll_et).setEnabled(false)
                    findViewById<EditText>(R.id.fitness_subsides_school_et).setEnabled(false)
                    findViewById<EditText>(R.id.fitness_subsides_class_et).setEnabled(false)
                    findViewById<EditText>(R.id.fitness_subsides_phone_et).setEnabled(false)
                    findViewById<TextView>(R.id.fitness_subsides_school_adress_tv).setEnabled(false)

                    // Audit status: 2 rejected, 0 pending, otherwise approved
                    if ((applyStatus) == 2) {
                        // For status 2 only the rejection reason is toasted, and the button keeps
                        // whatever label it already had.
                        GXToast.getInstance().show("审核不通过，原因：${info.getReason()}")
                    } else if (applyStatus == 0) {
                        findViewById<TextView>(R.id.fitness_subsides_sure_tv).setText("审核中...")
                    } else {
                        // Any other value, for example 1, is shown as approved.
                        findViewById<TextView>(R.id.fitness_subsides_sure_tv).setText("审核已通过")
                    }

                    // The grey background is applied for every status, including a rejection.
                    findViewById<TextView>(R.id.fitness_subsides_sure_tv).setBackgroundResource(R.drawable.shape_button_bottom_999)

                }

                WHAT_REQUEST_SORT -> {
                    ExLog.e("查询排名成功！")
                    var sort = response.response as NetFitnessSubsidiesResponse
                    // getSortNo supplies the rank string that the dialog puts into its sentence.
                    showDialogOfRank(sort.getBody().getSortNo())
                }
            }
        } else {
            when (response.what) {
                WHAT_REQUEST_ADD -> {
                    ExLog.e("添加失败！")
                    GXHttp.errorContent(response)?.let { showToast(it) }
                }
                WHAT_REQUEST_QUERY -> {
                    ExLog.e("查询失败！")
                    // This exact server message means no record exists, so the form stays usable
                    // and no toast appears. Any other message is toasted. errorContent is read up
                    // to three times here.
                    if (!StringUtil.isNull(GXHttp.errorContent(response))
                            && GXHttp.errorContent(response).equals("您还没有提交过数据")) {
                        isApplied = false
                    } else {
                        GXHttp.errorContent(response)?.let { showToast(it) }
                    }
                }

                WHAT_REQUEST_SORT -> {
                    ExLog.e("查询排名失败！")
                    // A rejected rank response closes the screen without any message.
                    finish()
                }
            }

        }
    }


    /**
     * Called for failures that bring no server response. A null error matches no branch, so only
     * the progress is hidden.
     */
    override fun onError(error: ExError?, status: Int, message: String?) {
        if (!checkHttpCallback(this)) {
            return
        }
        hideProgress(this)
        // A failed query only logs, so isApplied keeps whatever value it had.
        when (error?.what) {
            WHAT_REQUEST_QUERY -> {
                ExLog.e("查询失败！")
            }

            WHAT_REQUEST_ADD -> {
                ExLog.e("添加失败！")
                GXToast.getInstance().show(message)
            }

            WHAT_REQUEST_SORT -> {
                ExLog.e("查询排名失败！")
                // The add has already succeeded by the time the rank is asked for, so a failed
                // rank request still reports the application as submitted before closing the
                // screen.
                GXToast.getInstance().show("申请提交成功，请等待审核！")
                finish()
            }
        }
    }


    /**
     * The left button only dismisses. The right button sends the values captured at validation
     * time together with addressValue as it stands at the moment of the press.
     */
    private fun showDialogOfTip(name: String, id: String, roll: String,
                                school: String, classname: String, phone: String) {
        var dialog = DialogOfConfirm(getMActivity())

        // The warning says submitted data cannot be changed, which matches the read-only lock the
        // query applies to an existing record.
        dialog.setContentText("请确保信息填写正确，信息提交后不可更改！")
        dialog.setLeftText("取消")
        dialog.setLeftListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialog.setRightText("确定")
        // Progress is shown before the isApplied check. If a record exists, no request is sent.
        dialog.setRightListener(View.OnClickListener {
            // The progress shown here is hidden by onSuccess or onError once the add request
            // reports back.
            showProgress(this)

            ExLog.e("isApplied------>${isApplied}")
            if (!isApplied) {
                GXFitnessSubsidies.requestOfAdd(WHAT_REQUEST_ADD, this, name, id, roll, school, classname, phone, addressValue)
            }
        })
        dialog.show()
    }

    /**
     * Both buttons dismiss and then finish, so once the rank is shown the screen always closes.
     */
    private fun showDialogOfRank(rank:String) {
        var dialog = DialogOfConfirm(getMActivity())
        // For example, rank "15" produces a sentence stating 15th place and review expected within
        // seven working days.
        dialog.setContentText("信息提交成功,您当前排名第"+rank+" 名，预计七个工作日审核完毕")
        dialog.setLeftText("取消")
        dialog.setLeftListener(View.OnClickListener {
            dialog.dismiss()
            finish()
        })
        dialog.setRightText("确定")
        dialog.setRightListener(View.OnClickListener {
            dialog.dismiss()
            finish()
        })
        dialog.show()
    }
}
