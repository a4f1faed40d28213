package repository;

import com.server.auditor.ssh.client.app.InsensitiveKeyValueRepository;

/** Which promotions the user has seen, kept in the plain key-value store. */
public final class PromotionsRepository {
    private final InsensitiveKeyValueRepository repository;

    public PromotionsRepository(InsensitiveKeyValueRepository repository) {
        this.repository = repository;
    }

    /** The backend offers a team trial to accounts without a team; sharing a group starts one. */
    public boolean isPromotionAvailable() {
        return repository.getBoolean("authorized_feature_show_create_team_promo", false);
    }

    public boolean isHostEditorPromotionAvailable() {
        return isPromotionAvailable();
    }

    public boolean isSharingPromotionActive() {
        return isPromotionAvailable();
    }
}
