/*
 * Inflates default_fragment without attaching it to the container. It obtains a DefaultViewModel
 * scoped to this fragment once the activity is created, so the same instance survives
 * configuration changes.
 */
package com.dravabex.seller.customer_list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.dravabex.seller.R

class DefaultFragment : Fragment() {

    companion object {
        fun newInstance() = DefaultFragment()
    }

    private lateinit var viewModel: DefaultViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.default_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reading viewModel before this line runs throws, because it is lateinit. After a
        // recreation, ViewModelProviders.of(this) returns the existing instance.
        viewModel = ViewModelProviders.of(this).get(DefaultViewModel::class.java)
    }

}
