package uz.myid.android.sdk.capture

import java.util.Locale
import kotlin.math.round
import myid.settings.MyIdDefaults
import uz.myid.android.sdk.R
import uz.myid.android.sdk.capture.model.MyIdBuildMode
import uz.myid.android.sdk.capture.model.MyIdCameraSelector
import uz.myid.android.sdk.capture.model.MyIdCameraShape
import uz.myid.android.sdk.capture.model.MyIdEntryType
import uz.myid.android.sdk.capture.model.MyIdImageFormat
import uz.myid.android.sdk.capture.model.MyIdOrganizationDetails
import uz.myid.android.sdk.capture.model.MyIdResidentType
import uz.myid.android.sdk.capture.model.MyIdResolution

/**
 * Конфигурация инициализации My.ID SDK.
 * Поля устанавливаются с помощью fluent-интерфейса [Builder].
 *
 * @param clientId Идентификатор клиента. Обязательно.
 * @param passportData Номер паспорта пользователя.
 * @param dateOfBirth Дата рождения пользователя.
 * @param sdkHash Хэш SDK.
 * @param threshold Пороговое значение для мэтчинга лица. Значение должно быть в диапазоне `0.5..0.99`.
 * @param buildMode Режим сборки SDK.
 * @param entryType Метод проверки личности (`FACE` или `AUTH`).
 * @param residency Режим определения резидентности пользователя.
 * @param locale Локаль SDK для отображения текстов.
 * @param cameraShape Форма камеры.
 * @param organizationDetails Информация об организации (телефон и логотип), отображаемая в интерфейсе SDK.
 * @param withPhoto Нужно ли возвращать фото.
 */
open class MyIdConfig(
    val clientId: String,
    val passportData: String,
    val dateOfBirth: String,
    val sdkHash: String,
    val externalId: String,
    val threshold: Float,
    val buildMode: MyIdBuildMode,
    val entryType: MyIdEntryType,
    val residency: MyIdResidentType,
    val locale: Locale,
    val cameraShape: MyIdCameraShape,
    val cameraSelector: MyIdCameraSelector,
    val resolution: MyIdResolution,
    val imageFormat: MyIdImageFormat,
    val organizationDetails: MyIdOrganizationDetails,
    val withPhoto: Boolean
) {
    /**
     * Строитель для создания экземпляра [MyIdConfig].
     * @param clientId Идентификатор клиента.
     */
    open class Builder(public val clientId: String) {

        /**
         * These properties are public, so assigning them directly skips the checks in
         * withThreshold and withOrganizationDetails. Their defaults match those in
         * MyIdSdkSettings.
         */
        var passportData: String = ""
        var dateOfBirth: String = ""
        var sdkHash: String = ""
        var externalId: String = ""
        /**
         * This is also the value withThreshold falls back to for input outside 0.5..0.99.
         */
        var threshold: Float = 0.5f
        var buildMode: MyIdBuildMode = MyIdDefaults.BUILD_MODE
        var entryType: MyIdEntryType = MyIdDefaults.ENTRY_TYPE
        var residency: MyIdResidentType = MyIdDefaults.RESIDENCY
        var locale: Locale = MyIdDefaults.LOCALE
        var cameraShape: MyIdCameraShape = MyIdDefaults.CAMERA_SHAPE
        /**
         * No with-method sets this value, so it can only be changed through the property.
         */
        var cameraSelector: MyIdCameraSelector = MyIdDefaults.CAMERA_SELECTOR
        var resolution: MyIdResolution = MyIdDefaults.RESOLUTION
        var imageFormat: MyIdImageFormat = MyIdDefaults.IMAGE_FORMAT
        var organizationDetails: MyIdOrganizationDetails = MyIdDefaults.ORGANIZATION_DETAILS
        var withPhoto: Boolean = false

        /**
         * Устанавливает номер паспорта пользователя.
         */
        fun withPassportData(value: String) = apply { this.passportData = value }

        /**
         * Устанавливает дату рождения пользователя.
         */
        fun withBirthDate(value: String) = apply { this.dateOfBirth = value }

        /**
         * Устанавливает хэш SDK.
         */
        fun withSdkHash(value: String) = apply { this.sdkHash = value }

        /**
         * Устанавливает внешний идентификатор.
         */
        fun withExternalId(value: String) = apply { this.externalId = value }

        /**
         * Устанавливает пороговое значение для мэтчинга лица.
         * Значение будет округлено до двух знаков после запятой и проверено на диапазон `0.5..0.99`.
         * При невалидном значении используется значение по умолчанию (`0.5`).
         * @param value Значение от 0.5 до 0.99.
         */
        fun withThreshold(value: Float) = apply {
            // Out-of-range values, including NaN, are replaced by 0.5 rather than clamped, so 1.0
            // and 0.995 both become 0.5. In-range values are rounded to two decimals, so 0.756
            // becomes 0.76. An exact half rounds to even, so 0.625 becomes 0.62.
            this.threshold = if (value in 0.5f..0.99f) {
                // The value is multiplied by 100, rounded to a whole number and divided back.
                (round(value * 100.0) / 100.0).toFloat()
            } else 0.5f
        }

        /**
         * Устанавливает режим сборки.
         */
        fun withBuildMode(value: MyIdBuildMode) = apply { this.buildMode = value }

        /**
         * Устанавливает тип входа.
         */
        fun withEntryType(value: MyIdEntryType) = apply { this.entryType = value }

        /**
         * Устанавливает режим определения резидентности.
         */
        fun withResidency(value: MyIdResidentType) = apply { this.residency = value }

        /**
         * Устанавливает локаль для интерфейса SDK.
         */
        fun withLocale(value: Locale) = apply { this.locale = value }

        /**
         * Устанавливает форму камеры.
         */
        fun withCameraShape(value: MyIdCameraShape) =
            apply { this.cameraShape = value }

        /**
         * Устанавливает разрешение съемки.
         */
        fun withResolution(value: MyIdResolution) = apply { this.resolution = value }

        /**
         * Устанавливает формат изображения для съемки.
         * Используется только для `MyIdEntryType.FACE`.
         */
        fun withImageFormat(value: MyIdImageFormat) = apply { this.imageFormat = value }

        /**
         * Устанавливает информацию об организации для отображения в UI. Все поля являются опциональными.
         */
        fun withOrganizationDetails(value: MyIdOrganizationDetails) = apply {
            // A null or empty phone falls back to the default phone and a null logo to the SDK
            // logo, so the stored details always carry both.
            this.organizationDetails = MyIdOrganizationDetails(
                value.phoneNumber.orEmpty()
                    .ifEmpty { MyIdDefaults.ORGANIZATION_DETAILS.phoneNumber },
                value.logo ?: R.drawable.myid_logo
            )
        }

        /**
         * Указывает, нужно ли возвращать фото.
         */
        fun withPhoto(value: Boolean) = apply { this.withPhoto = value }

        /**
         * Создает новый экземпляр [MyIdConfig] с заданными параметрами.
         */
        fun build(): MyIdConfig = MyIdConfig(this)
    }

    /**
     * Every builder field is copied one to one. A new field must be added here, to the primary
     * constructor and to MyIdSdkSettings.applyConfig.
     */
    private constructor(builder: Builder) : this(
        clientId = builder.clientId,
        passportData = builder.passportData,
        dateOfBirth = builder.dateOfBirth,
        sdkHash = builder.sdkHash,
        externalId = builder.externalId,
        threshold = builder.threshold,
        buildMode = builder.buildMode,
        entryType = builder.entryType,
        residency = builder.residency,
        locale = builder.locale,
        cameraShape = builder.cameraShape,
        cameraSelector = builder.cameraSelector,
        resolution = builder.resolution,
        imageFormat = builder.imageFormat,
        organizationDetails = builder.organizationDetails,
        withPhoto = builder.withPhoto
    )

    /**
     * clientId is not checked here or in build(), so an empty id reaches the config unchanged.
     */
    companion object {
        /**
         * Создает новый [Builder] для конфигурации SDK.
         * @param clientId Идентификатор клиента.
         */
        fun builder(clientId: String): Builder = Builder(clientId)
    }
}
