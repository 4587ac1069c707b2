package com.example.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.data.model.User
import com.example.viewmodel.MainViewModel
import kotlinx.coroutines.Dispatchers

/** Labels of the form's number fields, which get a number keyboard and are parsed on submit. */
private val numberFields = setOf(
    "Jumlah Tanggungan", "Penghasilan Bulanan (Rp)", "Lama Bekerja (bulan)", "Jumlah Pinjaman (Rp)", "Tenor (bulan)"
)

private fun formFields(user: User) = linkedMapOf(
    "Nama Lengkap" to user.fullName,
    "NIK" to user.nik,
    "Nomor HP" to user.phone,
    "Tanggal Lahir" to user.birthDate,
    "Jenis Kelamin" to user.gender,
    "Pendidikan" to user.education,
    "Jumlah Tanggungan" to user.dependents.toString(),
    "Alamat" to user.address,
    "Jenis Pekerjaan" to user.jobType,
    "Nama Perusahaan" to user.companyName,
    "Penghasilan Bulanan (Rp)" to user.monthlyIncome.toString(),
    "Lama Bekerja (bulan)" to user.workDurationMonths.toString(),
    "Nama Bank" to user.bankName,
    "Nomor Rekening" to user.bankAccountNumber,
    "Nama Pemilik Rekening" to user.bankAccountHolder,
    "Hubungan Kontak Darurat" to user.emergencyRelation,
    "Nama Kontak Darurat" to user.emergencyName,
    "Nomor HP Kontak Darurat" to user.emergencyPhone,
    "Jumlah Pinjaman (Rp)" to user.requestedAmount.toString(),
    "Tenor (bulan)" to user.requestedTenorMonths.toString(),
    "Tujuan Pinjaman" to user.loanPurpose
)

/** The profile from the form's texts; a number that does not parse keeps the prefilled value. */
private fun formUser(user: User, fields: Map<String, String>): User {
    fun text(label: String) = fields.getValue(label).trim()
    return user.copy(
        fullName = text("Nama Lengkap"),
        nik = text("NIK"),
        phone = text("Nomor HP"),
        birthDate = text("Tanggal Lahir"),
        gender = text("Jenis Kelamin"),
        education = text("Pendidikan"),
        dependents = text("Jumlah Tanggungan").toIntOrNull() ?: user.dependents,
        address = text("Alamat"),
        jobType = text("Jenis Pekerjaan"),
        companyName = text("Nama Perusahaan"),
        monthlyIncome = text("Penghasilan Bulanan (Rp)").toLongOrNull() ?: user.monthlyIncome,
        workDurationMonths = text("Lama Bekerja (bulan)").toIntOrNull() ?: user.workDurationMonths,
        bankName = text("Nama Bank"),
        bankAccountNumber = text("Nomor Rekening"),
        bankAccountHolder = text("Nama Pemilik Rekening"),
        emergencyRelation = text("Hubungan Kontak Darurat"),
        emergencyName = text("Nama Kontak Darurat"),
        emergencyPhone = text("Nomor HP Kontak Darurat"),
        requestedAmount = text("Jumlah Pinjaman (Rp)").toLongOrNull() ?: user.requestedAmount,
        requestedTenorMonths = text("Tenor (bulan)").toIntOrNull() ?: user.requestedTenorMonths,
        loanPurpose = text("Tujuan Pinjaman")
    )
}

/**
 * The loan application form, prefilled from the signed-in user's profile. Submitting saves the
 * profile, runs the checker and confirms with a toast.
 */
@Composable
fun ApplicationScreen(viewModel: MainViewModel) {
    val currentUser by viewModel.currentUser.collectAsState(Dispatchers.Main)
    val user = currentUser ?: User()
    val prefilled = remember(user) { formFields(user) }
    val fields = remember(user) { mutableStateMapOf<String, String>().apply { putAll(prefilled) } }

    Column(
        Modifier.verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        prefilled.keys.forEach { label ->
            OutlinedTextField(
                value = fields.getValue(label),
                onValueChange = { fields[label] = it },
                label = { Text(label) },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = if (label in numberFields) KeyboardType.Number else KeyboardType.Text
                )
            )
        }
        Button(
            onClick = {
                viewModel.submitLoanApplication(formUser(user, fields)) {
                    viewModel.showToast("Pengajuan berhasil dikirim. Profil Anda telah disimpan.")
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text("Kirim Pengajuan")
        }
    }
}
