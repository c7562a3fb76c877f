/*
 * Integrates the gyroscope's Y-axis rate over time into an angle clamped to plus or minus
 * maxRotateRadian. It sends that angle divided by the limit, a value from -1 to 1, to every added
 * PanoramaImageView. register starts the events and resets the angle, and unregister stops them.
 */
package com.evvalor.ala.view.panoramaImageView

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * 陀螺仪监听：把手机绕Y轴转过的角度换算成-1到1的进度，交给注册的全景图
 */
class GyroscopeObserver : SensorEventListener {

    private var sensorManager: SensorManager? = null
    private var lastTimestamp = 0L
    private var rotateRadianY = 0.0
    /**
     * Defaults to π/9 radians, which is 20 degrees.
     */
    private var maxRotateRadian = Math.PI / 9
    private val views = LinkedHashSet<PanoramaImageView>()

    fun register(context: Context) {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // On a device without a gyroscope nothing is registered, so the views never update.
        val sensor = manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return
        manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST)
        sensorManager = manager
        lastTimestamp = 0L
        rotateRadianY = 0.0
    }

    fun unregister() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
    }

    fun addPanoramaImageView(view: PanoramaImageView) {
        views.add(view)
    }

    /**
     * 转过这个角度（弧度，0到π/2）时图片滚到尽头
     */
    fun setMaxRotateRadian(maxRotateRadian: Double) {
        this.maxRotateRadian = maxRotateRadian.coerceIn(0.0, Math.PI / 2)
    }

    override fun onSensorChanged(event: SensorEvent) {
        // The first event only records its timestamp, because there is no interval yet to
        // integrate over.
        if (lastTimestamp != 0L) {
            // Sensor timestamps are in nanoseconds, so a rate of 0.5 rad/s over 20 ms adds 0.01
            // rad.
            val dt = (event.timestamp - lastTimestamp) / 1_000_000_000.0
            rotateRadianY = (rotateRadianY + event.values[1] * dt).coerceIn(-maxRotateRadian, maxRotateRadian)
            // With the default limit of about 0.349 rad, an angle of 0.1745 gives a progress of
            // 0.5.
            val progress = (rotateRadianY / maxRotateRadian).toFloat()
            views.forEach { it.updateProgress(progress) }
        }
        lastTimestamp = event.timestamp
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
