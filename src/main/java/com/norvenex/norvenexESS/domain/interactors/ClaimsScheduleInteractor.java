/*
 * Loads the claims schedule from the network repository and, once it is loaded, sorts its schedule
 * dates by effective-from time before the subscriber sees them.
 */
package com.norvenex.norvenexESS.domain.interactors;

import com.norvenex.norvenexESS.data.entities.ClaimsScheduleEntity;
import com.norvenex.norvenexESS.data.repository.NetworkRepository;
import com.norvenex.norvenexESS.data.repository.Repository;
import com.norvenex.norvenexESS.domain.executor.Executor;
import com.norvenex.norvenexESS.domain.executor.MainThread;

import java.util.Collections;
import java.util.Comparator;

public class ClaimsScheduleInteractor extends Interactor {

    public ClaimsScheduleInteractor(Executor executor, MainThread mainThread, ResponseSubscriber subscriber, Repository repository) {
        super(executor, mainThread, subscriber);
        this.subscriber = subscriber;
        this.repository = repository;
    }

    public void getClaimsSchedule() {
        execute();
    }

    @Override
    public void run() throws Exception {
        result = ((NetworkRepository) repository).getClaimsSchedule();
    }

    /**
     * Sorting happens before super.onFinished posts result, so the subscriber receives the ordered
     * list. result must be a ClaimsScheduleEntity, or the cast throws.
     */
    @Override
    public void onFinished() {
        Collections.sort(((ClaimsScheduleEntity) result).scheduleDates, new ScheduleComparator());
        super.onFinished();
    }

    /**
     * Orders schedules ascending by getEffFrmDateInMillis: effective-from values 300, 100 and 200
     * sort to 100, 200, 300. Equal values compare as 0, and Collections.sort keeps their original
     * order.
     */
    public class ScheduleComparator implements Comparator<ClaimsScheduleEntity.Schedule> {

        @Override
        public int compare(ClaimsScheduleEntity.Schedule schedule, ClaimsScheduleEntity.Schedule schedule2) {
            if (schedule.getEffFrmDateInMillis() == schedule2.getEffFrmDateInMillis())
                return 0;
            else if (schedule.getEffFrmDateInMillis() > schedule2.getEffFrmDateInMillis())
                return 1;
            else return -1;
        }
    }
}
