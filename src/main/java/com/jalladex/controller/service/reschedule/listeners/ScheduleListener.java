package com.jalladex.controller.service.reschedule.listeners;

/** Listens to the user's schedule (RescheduleController). */
public interface ScheduleListener {
}
