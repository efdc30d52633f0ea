/*
 * initialize shows the stored amount and the org currency code straight away, then loads the org's
 * currencies in the activity's lifecycleScope and picks one. Until that load finishes, currency is
 * null, so submit and rule data carry the amount without currencyCode and exchangeRate.
 * setCurrency and updateValue both refresh the base-value line and this field's entry in the
 * shared MultiCurrencyViewModel.currencyMap. The view reports typed amounts back through
 * CurrencyWidgetListener, which leads into updateValue.
 */
package com.cyvalix.mobile.cyvalix_ui.newform.domain

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.cyvalix.mobile.cyvalixCore.Constants
import com.cyvalix.mobile.cyvalixCore.auth.CyvalixUtil
import com.cyvalix.mobile.cyvalixCore.currency.CurrencyDataSource
import com.cyvalix.mobile.cyvalixCore.currency.model.Currency
import com.cyvalix.mobile.cyvalix_ui.R
import com.cyvalix.mobile.cyvalix_ui.newform.data.model.FormFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.data.viewmodel.MultiCurrencyViewModel
import com.cyvalix.mobile.cyvalix_ui.newform.domain.base.BaseFieldWidget
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.CurrencyWidgetListener
import com.cyvalix.mobile.cyvalix_ui.newform.domain.observers.resultRegistry.LifeCycleResultObserver
import com.cyvalix.mobile.cyvalix_ui.newform.ui.views.MultiCurrencyView

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.android.components.ActivityComponent

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * A multi-currency field: the amount in MultiCurrencyView with the currency on its unit chip (the
 * edited record's currencyCode, else the org's base currency); a tap on the chip picks another of
 * the org's currencies. An amount in another currency than the base one shows its base value
 * (amount / exchange rate). Submit sends the amount and the record's currencyCode and exchangeRate.
 */
class MultiCurrencyWidget(
    private val context: FragmentActivity,
    private val field: FormFieldWidget,
    private val isRuleField: Boolean,
    private val observer: LifeCycleResultObserver
) : BaseFieldWidget(context, field, isRuleField, observer), CurrencyWidgetListener {
    /**
     * currencies stays empty and currency stays null until the coroutine in initialize has run.
     */
    private val _view = MultiCurrencyView(this, this, context)
    private var currencies: List<Currency> = emptyList()
    private var currency: Currency? = null

    override val view: MultiCurrencyView
        get() = _view

    /** The form's currency fields (field id to currency code and amount). */
    val viewModel: MultiCurrencyViewModel
        get() = EntryPointAccessors.fromActivity(context, MultiCurrencyEntryPoint::class.java).multiCurrencyViewModel()

    override fun initialize() {
        view.setValue(field.formField.value)
        view.hideMoreIcon()
        view.hideConversionValue()
        // The chip shows the org currency code before the list loads; an empty or missing code
        // leaves the chip as it is.
        CyvalixUtil.getInstance().orgCurrency?.takeIf { it.isNotEmpty() }?.let { view.setUnitValue(it) }
        context.lifecycleScope.launch {
            currencies = CurrencyDataSource.getOrgCurrencies(CyvalixUtil.getInstance().orgPreference.orgId)
            val code = formViewModel.getEditValue().optString("currencyCode")
            // A currencyCode already on the edited record wins; if no loaded currency matches it,
            // the base currency is used; with neither, setCurrency returns and nothing changes.
            setCurrency(currencies.firstOrNull { it.currencyCode == code } ?: currencies.firstOrNull { it.baseCurrency })
        }
        super.initialize()
    }

    private fun setCurrency(picked: Currency?) {
        // A null pick leaves the previous currency and the view untouched.
        currency = picked ?: return
        view.setUnitValue(picked.currencyCode)
        view.setInputLimit(picked.decimalPlaces)
        // The more icon is shown only when there is a choice, matching the size check in
        // onUnitClick.
        if (currencies.size > 1) view.showMoreIcon()
        updateConversion()
        // The shared map, keyed by field id, gets the code and the current amount, or "" when the
        // field has no value.
        viewModel.currencyMap[field.id] = picked.currencyCode to field.formField.value.orEmpty()
    }

    /** The amount in the base currency, shown below when the picked currency is another one. */
    private fun updateConversion() {
        val base = currencies.firstOrNull { it.baseCurrency }
        val amount = field.formField.value?.toDoubleOrNull()
        val picked = currency
        // No base line appears when there is no base currency, no pick, the base itself is picked,
        // the amount is not a number, or the rate is 0, which would divide by zero.
        if (base == null || picked == null || picked == base || amount == null || picked.exchangeRate == 0.0) {
            view.setConversionValue(null)
            return
        }
        // Amount 100 at rate 4 with 2 base decimals gives 25.0, which becomes "25.00"; 10 at rate
        // 3 gives 3.3333333333333335, which becomes "3.33" under HALF_UP.
        val baseAmount = BigDecimal((amount / picked.exchangeRate).toString()).setScale(base.decimalPlaces, RoundingMode.HALF_UP).toPlainString()
        view.setConversionValue(
            context.getString(R.string.currency_conversion_value, context.getString(R.string.currency_value, base.currencyCode, baseAmount))
        )
        view.showConversionValue()
    }

    override fun updateCurrencyValue(value: String) = updateValue(value)

    override fun onUnitClick() {
        // With one currency or none the tap does nothing.
        if (currencies.size < 2) return
        AlertDialog.Builder(context)
            .setTitle(R.string.choose_currency)
            .setItems(currencies.map { "${it.currencyCode} (${it.displaySymbol})" }.toTypedArray()) { _, which ->
                setCurrency(currencies[which])
            }
            .show()
    }

    /** Like a decimal field: only a changed value is kept, shown and handed to the rules. */
    override fun updateValue(value: String?) {
        // null and "" count as equal, so an unchanged value returns early and does not run the
        // rules in super.updateValue again.
        if (field.formField.value.orEmpty() == value.orEmpty()) return
        field.formField.value = value.orEmpty()
        view.setValue(value)
        updateConversion()
        // The map is updated only once a currency has been picked.
        currency?.let { viewModel.currencyMap[field.id] = it.currencyCode to value.orEmpty() }
        super.updateValue(value)
    }

    override fun getData(data: JSONObject): JSONObject {
        if (view.hasFocus()) view.clearFocus()
        val value = field.formField.value
        // A required empty field shows its error and returns a new empty object, which callers
        // read as a failure; an optional empty field sends JSON null and no currency keys.
        if (value.isNullOrEmpty()) {
            if (field.formField.required == true) {
                view.showError()
                return JSONObject()
            }
            data.putOpt(field.formField.name, JSONObject.NULL)
        } else {
            data.putOpt(field.formField.name, value)
            putCurrency(data)
        }
        return data
    }

    /**
     * Unlike submit, any non-null value is sent here, including "".
     */
    override fun getFormRulesData(data: JSONObject): JSONObject {
        if (field.formField.value != null) {
            data.putOpt(field.formField.name, field.formField.value)
            putCurrency(data)
        }
        return data
    }

    /**
     * The currency keys go at the top level of the data object, next to the field's own key rather
     * than inside it.
     */
    private fun putCurrency(data: JSONObject) {
        currency?.let {
            data.putOpt("currencyCode", it.currencyCode)
            data.putOpt("exchangeRate", it.exchangeRate)
        }
    }

    /**
     * Site rules have no effect on this field.
     */
    override fun updateSiteId(value: String?, type: Constants.FormRuleEvents) {
    }

    @EntryPoint
    @InstallIn(ActivityComponent::class)
    interface MultiCurrencyEntryPoint {
        fun multiCurrencyViewModel(): MultiCurrencyViewModel
    }
}
