/*
 * A test screen whose two text views either open IntercomActivity on top of it or close it.
 */
package com.fenrorex.intercom.test

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.fenrorex.intercom.R
import com.fenrorex.intercom.activity.home.IntercomActivity

/**
 * <pre>
 *     desc   : 测试activity
 * </pre>
 */
class IntercomTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, or the findViewById calls below find no views.
        setContentView(R.layout.intercom_module_test_layout)

        findViewById<TextView>(R.id.text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Plain this here is the anonymous listener, so the activity is named explicitly
                // as the Context.
                var intent: Intent = Intent(this@IntercomTestActivity, IntercomActivity::class.java)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closing removes this screen and returns to the one beneath it.
                finish()
            }
        })
    }


}
