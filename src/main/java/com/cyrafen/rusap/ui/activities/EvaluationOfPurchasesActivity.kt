/*
 * Hosts EvaluationFragment in one container, built from the "getTransfer" extra, and acts as
 * FragmentHost so the fragment can swap screens. The "keyPutCurrentMonth" extra is stored and
 * handed back under "keyGetCurrentMonth" with RESULT_OK when finishWithResult is called.
 */
package com.cyrafen.rusap.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.cyrafen.rusap.R
import fragments.EvaluationFragment
import fragments.FragmentHost
import java.io.Serializable

class EvaluationOfPurchasesActivity : AppCompatActivity(), FragmentHost {

    private var currentMonth: Serializable? = null

    //возвращение серилизовного значения
    fun finishWithResult() {
        val returnIntent = Intent()
        returnIntent.putExtra("keyGetCurrentMonth", currentMonth)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation_of_purchases)

        /**
         * являеться параметром транзакции
         * **/
        val transfer = intent.getSerializableExtra("getTransfer")
        // Kept only to echo back to the caller in finishWithResult; null if the extra was absent.
        currentMonth = intent.getSerializableExtra("keyPutCurrentMonth")

        /**
         * Если нет сохранённого состояния, открываем фрагмент
         * **/
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the fragment itself, so adding it
            // again would duplicate it.
            replaceFragment(EvaluationFragment.newInstance(transfer), false)
        }
    }

    override fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction()
        // Replace drops whatever the container holds; with addToBackStack, Back reverts the swap.
        transaction.replace(R.id.container_evaluation, fragment, null)
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }
}
